/*
 * Shows the home screen: a scrolling banner strip filled from a server request and a grid of six
 * fixed entries whose taps lead elsewhere in the hosting activity. onCreateView builds the grid
 * adapter, fills it locally, sets the click animation, then creates the banner helper before the
 * banner request is sent. The single progress dialog is shown when the request starts, and every
 * callback path closes it. A tapped grid cell's position is passed to MainActivity.jumpTo only
 * after its click animation ends.
 */
package com.zalvilio.xjmusic.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.http.JSONCallBack;
import com.zalvilio.xjmusic.http.JSONResponse;
import com.zalvilio.xjmusic.http.Request;
import com.zalvilio.xjmusic.model.BannerMode;
import com.zalvilio.xjmusic.model.MainRecommendMode;
import com.zalvilio.xjmusic.ui.MainActivity;
import com.zalvilio.xjmusic.ui.adapter.MainRecomendGridAdapter;
import com.zalvilio.xjmusic.util.CommonMethod;
import com.zalvilio.xjmusic.util.ScrollAdsUtil;
import com.zalvilio.xjmusic.widget.CustomGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainFragment extends Fragment {
	/**
	 * Starts empty and receives the six home entries from getData; its positions are the ones
	 * handed to jumpTo.
	 */
	private MainRecomendGridAdapter adapter;
	/**
	 * Created on first use and reused, so show and dismiss calls act on the same dialog.
	 */
	private ProgressDialog progressDialog;
	private ScrollAdsUtil adsUtil;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		CustomGridView main_recommend_grid = (CustomGridView) view
				.findViewById(R.id.main_recomend_grid);
		ArrayList<MainRecommendMode> arrayList = new ArrayList<MainRecommendMode>();
		adapter = new MainRecomendGridAdapter(getActivity(), arrayList);
		main_recommend_grid.setAdapter(adapter);
		// The grid is filled synchronously here from local drawables, so it has content before any
		// network reply arrives.
		getData();
		main_recommend_grid.setFocusable(false);
		main_recommend_grid
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						Animation anim = AnimationUtils.loadAnimation(
								getActivity(), R.anim.item_click);
						anim.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							// Navigation waits for the animation to finish, so the click effect is
							// seen before the screen changes.
							@Override
							public void onAnimationEnd(Animation animation) {
								((MainActivity) getActivity()).jumpTo(position);
							}
						});
						view.startAnimation(anim);
					}
				});

		// Built before requestBanner because the response callback calls onNewData and
		// startAutoScroll on this field.
		adsUtil = new ScrollAdsUtil(getActivity(), view);
		requestBanner();
		return view;
	}

	/**
	 * Both fragments in this package use this same shape. The first call needs an attached
	 * activity to build the dialog, and later calls reuse it. setCancelable(true) lets the user
	 * close it with back while a request is still running.
	 */
	public void progressDialog(boolean isShow) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setCancelable(true);
		}
		if (isShow) {
			progressDialog.show();
		} else {
			progressDialog.dismiss();
		}
	}
	/**
	 * Each of the three outcomes (no response, a response, no network) first hides the progress
	 * dialog and then gives its own feedback. Only status 200 loads banners and starts
	 * auto-scrolling; any other status shows the server's desc text in a toast.
	 */
	private void requestBanner() {
		progressDialog(true);
		Request.index(getActivity(), new JSONCallBack() {

			@Override
			public void onResponseNull() {
				progressDialog(false);
				CommonMethod.toastFail(getActivity());
			}
			@Override
			public void onResponse(String desc, int status, JSONObject jsonObject) {
				progressDialog(false);
				if (status == 200) {
					List<BannerMode> bannerModes =JSONResponse.getBanners(jsonObject);
					adsUtil.onNewData(bannerModes);
					adsUtil.startAutoScroll();
				} else {
					CommonMethod.toastShort(getActivity(), desc);
				}
			}


			@Override
			public void onNoNet() {
				progressDialog(false);
				CommonMethod.toastNoNet(getActivity());
			}
		});
	}
	/**
	 * Builds one entry per drawable in res, with id equal to its index. For example, ic_musicbox
	 * sits at index 2, so it gets id 2 and grid position 2, and that is the number jumpTo
	 * receives. Reordering the array therefore changes where each cell leads.
	 */
	private void getData() {
		ArrayList<MainRecommendMode> modes = new ArrayList<MainRecommendMode>();
		int[] res = { R.drawable.ic_hazu_musci, R.drawable.ic_weizu_music,
				R.drawable.ic_musicbox, R.drawable.ic_hanzu_music,  R.drawable.ic_recommend,
				R.drawable.ic_find_music };
		Log.i("mcm", "res.length==" + res.length);
		for (int i = 0; i <res.length; i++) {
			MainRecommendMode mainRecommendMode = new MainRecommendMode();
			mainRecommendMode.setId(i);
			mainRecommendMode.setIc_res(res[i]);
			modes.add(mainRecommendMode);
		}
		adapter.addList(modes);
	}
}
