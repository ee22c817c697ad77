/*
 * Shows the products of one music box in a slide-expandable list and lets the user play one of
 * them. On creation it builds an empty adapter and wires the play button. It then requests the
 * box's products by box_id and appends them to the adapter when the reply has status 200. Pressing
 * play requests playback data for that product, turns it into a Track and hands it to
 * PlayerService. A single lazily created progress dialog is shown during each request.
 */
package com.zalvilio.xjmusic.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvilio.musicplayer.model.Track;
import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.http.JSONCallBack;
import com.zalvilio.xjmusic.http.JSONResponse;
import com.zalvilio.xjmusic.http.Request;
import com.zalvilio.xjmusic.model.Product;
import com.zalvilio.xjmusic.service.PlayerService;
import com.zalvilio.xjmusic.ui.BaseActivity;
import com.zalvilio.xjmusic.util.CommonMethod;
import com.zalvilio.xjmusic.widget.slide.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BoxDetailFragment extends Fragment {
	/**
	 * Must be set before the view is created, because onCreateView sends the box request with it
	 * straight away.
	 */
	public String box_id;
	/**
	 * Created on first use by progressDialog and shared by the box request and every play request.
	 */
	private ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View content = inflater.inflate(R.layout.fragment_musicbox_list, null);
		// The adapter starts empty so the list can be shown at once; the box reply later appends
		// to this same list.
		myAdapter = new MyAdapter(new ArrayList<Product>());
		ActionSlideExpandableListView listView = (ActionSlideExpandableListView) content
				.findViewById(R.id.list_expan);
		listView.setAdapter(myAdapter);
		// Only btn_play is registered as an action view, so the switch below handles just that id.
		listView.setItemActionListener(
				new ActionSlideExpandableListView.OnActionClickListener() {

					@Override
					public void onClick(View itemView, View clickedView,
							int position) {
						int id = clickedView.getId();
						// Kept final so the asynchronous callback can still read the product after
						// onClick returns.
						final Product pro = myAdapter.getItem(position);
						switch (id) {
						case R.id.btn_play:
							progressDialog(true);
							// Asks for playback data for the product's resource id, passing an
							// empty string as the third argument.
							Request.queryAllPlay(getActivity(),pro.getResourceId(),"",new JSONCallBack(){

								@Override
								public void onResponseNull() {
									progressDialog(false);
								}

								@Override
								public void onResponse(String desc, int status,
										JSONObject jsonObject) {
									progressDialog(false);
									if(status==200){
										Track track=JSONResponse.paresQueryPlay2(pro, jsonObject);
										// getActivity() is checked because the reply can arrive
										// after the fragment has left its activity.
										if(track!=null && getActivity()!=null){
											// Both the track name and the product name take the
											// product's name, replacing whatever the parsed track
											// held.
											track.setName(pro.getName());
											track.setProductName(pro.getName());
											Intent intent =new Intent(getActivity(),PlayerService.class);
											// The service reads the Track from the "data" extra
											// under this action, so Track has to be storable as an
											// intent extra.
											intent.setAction("com.zalvilio.musicplayer.musicservicecommand.addplay");
											intent.putExtra("data", track);
											getActivity().startService(intent);
											// Only host activities that implement
											// playButtonOnClick are told to show the play
											// shortcut; other hosts are skipped.
											if(getActivity() instanceof BaseActivity.playButtonOnClick){
												((BaseActivity.playButtonOnClick)getActivity()).setPlayShortCutShow();
											}
										}
									}
								}

								@Override
								public void onNoNet() {
									progressDialog(false);
								}
								
							});
							
							break;
						}
					}
				}, R.id.btn_play);
		requestData();

		return content;
	}

	/**
	 * Each call with true needs a matching call with false in every callback branch, as both
	 * request handlers here do, or the dialog stays on screen.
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
	 * A failed response and a lost network both dismiss the dialog and show a toast; a non-200
	 * status dismisses it silently and leaves the list unchanged.
	 */
	private void requestData() {
		progressDialog(true);
		Request.boxDetail(getActivity(), box_id, new JSONCallBack() {

			@Override
			public void onResponseNull() {
				progressDialog(false);
				CommonMethod.toastFail(getActivity());
			}

			@Override
			public void onNoNet() {
				progressDialog(false);
				CommonMethod.toastNoNet(getActivity());
			}

			@Override
			public void onResponse(String desc, int status, JSONObject jsonObject) {
				progressDialog(false);
				if (status == 200) {
					List<Product> list = JSONResponse.paresMusicPros2(jsonObject);
					myAdapter.addList(list);
				}
			}
		});
	}

	/**
	 * Created in onCreateView, so it is null until the view exists; requestData and the click
	 * handler rely on that order.
	 */
	private MyAdapter myAdapter;

	class MyAdapter extends BaseAdapter {
		ArrayList<Product> arrayList;

		public ArrayList<Product> getArrayList() {
			return arrayList;
		}

		public void setArrayList(ArrayList<Product> arrayList) {
			this.arrayList = arrayList;
			notifyDataSetChanged();
		}

		/**
		 * Appends to the current items rather than replacing them; a null list is ignored and no
		 * refresh is sent.
		 */
		public void addList(List<Product> list) {
			if (list != null) {
				arrayList.addAll(list);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			// Counts zero when setArrayList was given null, so the list shows empty instead of
			// failing.
			return arrayList == null ? 0 : arrayList.size();
		}

		public MyAdapter(ArrayList<Product> arrayList) {
			this.arrayList = arrayList;
		}

		@Override
		public Product getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A row is inflated only when no recycled view is offered, and its views are cached in
			// a Holder tag so recycled rows skip the lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_group_song, null);
				Holder holder = new Holder();
				holder.btn_add = convertView.findViewById(R.id.btn_add);
				holder.btn_delete = convertView.findViewById(R.id.btn_delete);
				holder.btn_down = convertView.findViewById(R.id.btn_down);
				holder.btn_order = convertView.findViewById(R.id.btn_order);
				holder.btn_play = convertView.findViewById(R.id.btn_play);
				holder.btn_setring = convertView.findViewById(R.id.btn_setring);
				holder.btn_share = convertView.findViewById(R.id.btn_share);
				holder.tx_artist = (TextView) convertView
						.findViewById(R.id.tx_artist);
				holder.tx_music_name = (TextView) convertView
						.findViewById(R.id.tx_music_name);
				convertView.setTag(holder);
			}

			final Product track = getItem(position);
			Holder holder = (Holder) convertView.getTag();
			holder.tx_music_name.setText(track.getName());
			// Expects every product to carry at least one artist; only the first artist's name is
			// shown.
			holder.tx_artist.setText(track.getArtistList().get(0).getName());
			holder.tx_music_name.setTypeface(Typeface.createFromAsset(
					getActivity().getAssets(), "Fonts/1.ttf"));
			holder.tx_artist.setTypeface(Typeface.createFromAsset(
					getActivity().getAssets(), "Fonts/1.ttf"));
			holder.tx_artist.setTextColor(Color.GRAY);
			return convertView;
		}

		/**
		 * Caches a row's child views so that rebinding a recycled row needs no findViewById calls.
		 */
		class Holder {
			TextView tx_music_name;
			TextView tx_artist;
			View btn_add;
			View btn_delete;
			View btn_down;
			View btn_order;
			View btn_play;
			View btn_setring;
			View btn_share;
		}
	}
}
