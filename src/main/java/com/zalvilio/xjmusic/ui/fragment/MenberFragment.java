/*
 * Shows the member screen in one of two layouts, chosen from a login flag kept in shared
 * preferences. When logged out, it wires the login and register images to their activities. When
 * logged in, it sets up a ticket grid and a privilege list and loads both, along with banners,
 * from a single menberIndex request. The hosting code calls onFresh to swap layouts when the
 * stored login state differs from the one recorded last, and calls onShow to load data once.
 * Tapping a ticket plays a click animation and then opens a dialog with that ticket's title and
 * content.
 */
package com.zalvilio.xjmusic.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.zalvilio.xjmusic.model.PrivilegeSongMode;
import com.zalvilio.xjmusic.model.PrivilegeTicketMode;
import com.zalvilio.xjmusic.ui.activity.AppLoginActivity;
import com.zalvilio.xjmusic.ui.activity.AppRegisterActivity;
import com.zalvilio.xjmusic.ui.adapter.PrivilegeListAdapter;
import com.zalvilio.xjmusic.ui.adapter.PrivilegeTicketGridAdapter;
import com.zalvilio.xjmusic.util.CommonMethod;
import com.zalvilio.xjmusic.util.ScrollAdsUtil;
import com.zalvilio.xjmusic.util.ShareUtil;
import com.zalvilio.xjmusic.widget.CustomGridView;
import com.zalvilio.xjmusic.widget.CustomListview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MenberFragment extends Fragment {
	private PrivilegeTicketGridAdapter adapter;
	/**
	 * Snapshot of the stored login state used to build or last switch the layout; onFresh compares
	 * it against the live value.
	 */
	private boolean isLogin;
	/**
	 * Set only after a status-200 reply, so onShow keeps retrying until one load succeeds.
	 */
	private boolean loaded = false;
	private ProgressDialog progressDialog;
	private PrivilegeListAdapter privilegeListAdapter;
	private ScrollAdsUtil adsUtil;
	/**
	 * Kept in a field so the negative button's listener, which runs after the builder chain
	 * finishes, can cancel the dialog it belongs to.
	 */
	private AlertDialog alertDialog = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menmber, container,
				false);
		// Kept so onFresh can tell whether the login state changed since this view was built or
		// last switched.
		isLogin = isLogin();
		if (isLogin) {
			// Created here only in the logged-in branch; a fragment that starts logged out gets
			// its banner helper later, inside requestData.
			adsUtil = new ScrollAdsUtil(getActivity(), view);
			view.findViewById(R.id.member_login).setVisibility(View.GONE);
			view.findViewById(R.id.layout_after_login).setVisibility(
					View.VISIBLE);
			initAfterLogin(view);
			requestData();
		} else {
			initLogin(view);
		}
		return view;
	}

	public void onFresh() {
		// Only acts when the live state differs from the snapshot. Any exception, for example
		// getView returning null before the view exists, is printed and skips the snapshot update,
		// so the next call tries the switch again.
		if (isLogin() != isLogin) {
			try {
				View view = getView();
				if (isLogin()) {
					view.findViewById(R.id.member_login).setVisibility(
							View.GONE);
					view.findViewById(R.id.layout_after_login).setVisibility(
							View.VISIBLE);
					initAfterLogin(view);
					// Logging in rebuilds both adapters with empty lists before requestData fills
					// them.
					requestData();
				} else {
					view.findViewById(R.id.member_login).setVisibility(
							View.VISIBLE);
					view.findViewById(R.id.layout_after_login).setVisibility(
							View.GONE);
					initLogin(view);
				}
				isLogin = isLogin();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Only wires listeners; which panel is visible is set by the caller (onFresh) or is left as
	 * the layout inflates it (onCreateView).
	 */
	private void initLogin(View view) {
		view.findViewById(R.id.loginImg).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), AppLoginActivity.class);
						getActivity().startActivity(intent);
					}
				});
		view.findViewById(R.id.registerImg).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), AppRegisterActivity.class);
						getActivity().startActivity(intent);
					}
				});
	}

	/**
	 * Reads the boolean stored under "isLogin" with false as the default, and also returns false
	 * when the fragment has no activity, so a detached fragment counts as logged out.
	 */
	private boolean isLogin() {
		return getActivity() != null ? ShareUtil.getBoolean(getActivity(),
				false, "isLogin") : false;
	}

	/**
	 * Each call creates new, empty adapters for both lists, so data from an earlier login is not
	 * shown again after switching.
	 */
	private void initAfterLogin(View view) {
		CustomGridView ticketGrid = (CustomGridView) view
				.findViewById(R.id.main_recomend_grid);
		CustomListview privilegeList=(CustomListview) view.findViewById(R.id.list_privilege);
		privilegeListAdapter=new PrivilegeListAdapter(getActivity(), new ArrayList<PrivilegeSongMode>());
		privilegeList.setAdapter(privilegeListAdapter);
		adapter = new PrivilegeTicketGridAdapter(getActivity(), new ArrayList<PrivilegeTicketMode>());
		ticketGrid.setAdapter(adapter);
		ticketGrid.setFocusable(false);
		privilegeList.setFocusable(false);
		ticketGrid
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
							@Override
							public void onAnimationEnd(Animation animation) {
								// adapter is read when the animation ends, so the item comes from
								// whatever adapter is current at that moment.
								showTicketDialog(adapter.getItem(position));
							}
						});
						view.startAnimation(anim);
					}
				});
	}

	public void onShow() {
		// Fetches only when no load has succeeded yet and the user is logged in; when logged out,
		// the login panel needs no data.
		if (!loaded&&isLogin()) {
			requestData();
		}
	}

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

	private void showTicketDialog(final PrivilegeTicketMode privilegeTicketMode)
	{
		try {

			alertDialog = new AlertDialog.Builder(getActivity())
					.setPositiveButton("领取", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							alertDialog.cancel();
						}
					}).setMessage(privilegeTicketMode.getContent()).setTitle(privilegeTicketMode.getTitle()).create();
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void requestData() {
		progressDialog(true);
		// One response feeds three views: banners, tickets and privilege entries are all parsed
		// from the same JSONObject.
		Request.menberIndex(getActivity(), new JSONCallBack() {
			@Override
			public void onResponseNull() {
				progressDialog(false);
				CommonMethod.toastFail(getActivity());
			}

			@Override
			public void onResponse(String desc, int status,
					JSONObject jsonObject) {
				progressDialog(false);
				if (status == 200) {
					loaded = true;
					List<BannerMode> bannerModes =JSONResponse.getBanners(jsonObject);
						// Covers the path where the fragment started logged out and then switched
						// through onFresh, because adsUtil was never created in that case. getView
						// must be non-null by the time the reply arrives.
						if(adsUtil==null)
							adsUtil = new ScrollAdsUtil(getActivity(), getView());
						adsUtil.onNewData(bannerModes);
						adsUtil.startAutoScroll();

					List<PrivilegeTicketMode> lisPrivilegeTicketModes=JSONResponse.getPrivilegeTickets(jsonObject);
					adapter.addList(lisPrivilegeTicketModes);
					List<PrivilegeSongMode> list=JSONResponse.getPrivilegePros(jsonObject);
					privilegeListAdapter.addList(list);
				} else {
					// Unlike MainFragment, a non-200 status shows the generic failure toast here
					// instead of the server's desc text.
					CommonMethod.toastFail(getActivity());
				}
			}

			@Override
			public void onNoNet() {
				progressDialog(false);
				CommonMethod.toastNoNet(getActivity());
			}
		});
	}
}
