/*
 * Shows the user's group list page by page in a swipe-to-reveal list and handles per-row play,
 * remove, download and order actions. requestData fetches page pageNum of pageSize items, appends
 * them and advances pageNum. A page shorter than pageSize clears hasMore, and from then on the
 * scroll listener stops asking for more when the list rests on its last row. Download and order
 * run only after a login check. Remove drops the row from the local list without a request.
 */
package com.zalvilio.xjmusic.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilio.musicplayer.model.Track;
import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.http.JSONCallBack;
import com.zalvilio.xjmusic.http.JSONResponse;
import com.zalvilio.xjmusic.http.Request;
import com.zalvilio.xjmusic.model.Product;
import com.zalvilio.xjmusic.service.PlayerService;
import com.zalvilio.xjmusic.ui.BaseActivity;
import com.zalvilio.xjmusic.ui.activity.OrderRingActivity;
import com.zalvilio.xjmusic.util.AppMethod;
import com.zalvilio.xjmusic.util.CommonMethod;
import com.zalvilio.xjmusic.widget.slide.ActionSlideExpandableListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyGroupDetailFragment extends Fragment {

	private MyAdapter myAdapter;

	/**
	 * Next page to request, starting at 1 and advanced after each 200 response.
	 */
	private int pageNum = 1;
	/**
	 * Rows per page; a reply with fewer rows marks the last page.
	 */
	private int pageSize = 10;
	/**
	 * Cleared once a short page arrives; after that, scrolling never loads another page.
	 */
	private boolean hasMore = true;

	private ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("luohf", "---into---MyGroupDetailFragment--");

		View content = inflater.inflate(R.layout.fragment_musicbox_list, null);

		myAdapter = new MyAdapter(new ArrayList<Product>());

		ActionSlideExpandableListView listView = (ActionSlideExpandableListView) content
				.findViewById(R.id.list_expan);
		// Registered before the adapter; it only reads myAdapter when scrolling stops.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Load the next page once scrolling stops at the last item
				if (hasMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Example: after two full pages, 20 rows are loaded; when scrolling stops with
					// row 19 visible, page 3 is requested.
					if (view.getLastVisiblePosition() == (myAdapter.getCount() - 1)) {
						requestData();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		listView.setAdapter(myAdapter);

		listView.setItemActionListener(
				new ActionSlideExpandableListView.OnActionClickListener() {

					@Override
					public void onClick(View itemView, View clickedView,
							int position) {
						int id = clickedView.getId();
						final Product pro = myAdapter.getItem(position);
						// productName is filled from name before the Product is used below.
						pro.setProductName(pro.getName());
						switch (id) {
						case R.id.btn_play:
							progressDialog(true);
							// This overload receives the whole Product rather than an id.
							Request.queryAllPlay(getActivity(), pro,
									new JSONCallBack() {

										@Override
										public void onResponseNull() {
											progressDialog(false);
											CommonMethod.toastFail(getActivity());
										}

										@Override
										public void onResponse(String desc,
												int status,
												JSONObject jsonObject) {
											progressDialog(false);
											if (status == 200) {
												Track track = JSONResponse
														.paresQueryPlay2(pro,
																jsonObject);
												// The fragment may have been detached while the
												// request ran.
												if (track != null && getActivity() != null) {
													Intent intent = new Intent(
															getActivity(),
															PlayerService.class);
													intent.setAction(
															"com.zalvilio.musicplayer.musicservicecommand.addplay");
													intent.putExtra("data",
															track);
													getActivity()
															.startService(
																	intent);
													// The play shortcut is shown only when the host
													// implements this interface.
													if (getActivity() instanceof BaseActivity.playButtonOnClick) {
														((BaseActivity.playButtonOnClick) getActivity())
																.setPlayShortCutShow();
													}
												}
											}
										}

										@Override
										public void onNoNet() {
											progressDialog(false);
											CommonMethod.toastNoNet(getActivity());
										}
									});
							break;
						case R.id.btn_delete:
							// Removes by object from the adapter's list only; nothing is sent to
							// the server.
							myAdapter.arrayList.remove(pro);
							myAdapter.notifyDataSetChanged();
							break;
						case R.id.btn_down:
							// Proceeds only when the login check returns true.
							if (AppMethod.checkLoginStatus(getActivity(), true)) {
								AppMethod.downProduc(getActivity(), pro);
							}

							break;
						case R.id.btn_order:
							if (AppMethod.checkLoginStatus(getActivity(), true)) {
								// No progressDialog(true) call precedes this request, yet each
								// callback calls progressDialog(false). Any non-null JSON opens
								// OrderRingActivity, whatever the status.
								Request.queryCrbtinfo(getActivity(),
										pro.getResourceId(), pro.getId(),
										new JSONCallBack() {

											@Override
											public void onResponseNull() {
												progressDialog(false);
												CommonMethod.toastFail(
														getActivity());
											}

											@Override
											public void onResponse(String desc,
													int status,
													JSONObject jsonObject) {
												progressDialog(false);
												if (jsonObject != null) {
													String productId = jsonObject
															.optString(
																	"product_id");
													// An empty product_id keeps the Product's current
													// value.
													if (!TextUtils.isEmpty(
															productId)) {
														pro.setProductId(
																jsonObject.optString(
																		"product_id"));
													}
													pro.setPrice(jsonObject
															.optString("price"));
													pro.setType("crbt");
													String time = jsonObject
															.optString(
																	"invalid_time");
													// The deadline is set only when invalid_time is
													// non-empty.
													if (!TextUtils.isEmpty(
															time)) {
														pro.setDeadline(time);
													}
													Intent orderIntent = new Intent(
															getActivity(),
															OrderRingActivity.class);
													orderIntent.putExtra("data",
															pro);
													getActivity()
															.startActivity(
																	orderIntent);
												}
											}

											@Override
											public void onNoNet() {
												progressDialog(false);
												CommonMethod
														.toastNoNet(getActivity());
											}
										});
							}
							break;

						default:
							break;
						}
					}
				}, R.id.btn_play, R.id.btn_delete, R.id.btn_order,
				R.id.btn_down);

		requestData();

		return content;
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

	/**
	 * Each call shows the dialog and asks for the current pageNum; the scroll listener can call it
	 * again while a request is still running.
	 */
	private void requestData() {
		progressDialog(true);
		Request.myGroupList(getActivity(), pageNum, pageSize,
				new JSONCallBack() {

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
					public void onResponse(String desc, int status,
							JSONObject jsonObject) {
						progressDialog(false);
						if (status == 200) {
							List<Product> list = JSONResponse
									.paresFavourate(jsonObject);
							// Advanced on every 200, even for a short or empty page.
							pageNum++;
							// Example: with pageSize 10, a page of 7 rows sets hasMore to false;
							// the 7 rows are still appended.
							if (list.size() < pageSize) {
								hasMore = false;
							}
							myAdapter.addList(list);
						} else {
							// Non-200 replies show the server's "desc" text.
							CommonMethod.toastShort(getActivity(),
									jsonObject.optString("desc"));
						}
					}
				});
	}

	/**
	 * Same adapter shape as the favourites screen; the remove action edits arrayList directly.
	 */
	class MyAdapter extends BaseAdapter {

		ArrayList<Product> arrayList;

		public ArrayList<Product> getArrayList() {
			return arrayList;
		}

		public void setArrayList(ArrayList<Product> arrayList) {
			this.arrayList = arrayList;
			notifyDataSetChanged();
		}

		public void addList(List<Product> list) {
			if (list != null) {
				arrayList.addAll(list);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows, which also makes getCount() - 1 equal -1 for the
			// scroll check.
			return arrayList == null ?0:arrayList.size();
		}

		public MyAdapter(ArrayList<Product> arrayList) {
			super();
			this.arrayList = arrayList;
		}

		@Override
		public Product getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A holder is built only for a freshly inflated row; recycled rows reuse it through
			// the tag.
			if (convertView == null) {

				convertView = LayoutInflater.from(getActivity())
						.inflate(R.layout.item_group_song, null);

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

				holder.proPicImg = (ImageView) convertView
						.findViewById(R.id.proPicImg);

				convertView.setTag(holder);
			}

			Product track = getItem(position);
			Holder holder = (Holder) convertView.getTag();
			holder.tx_music_name.setText(track.getName());
			// Needs at least one artist in the Product's artist list.
			holder.tx_artist.setText(track.getArtistList().get(0).getName());
			if (track.getProPic() != null) {
				Log.i("mcm", "track.getProPic()==" + track.getProPic());
			} else {
				Log.i("mcm", "track.getProPic()==null");
			}
			ImageLoader.getInstance().displayImage(track.getProPic(),
					holder.proPicImg, R.drawable.album_img_default);
			// The typeface is reloaded from assets on every bind.
			holder.tx_music_name.setTypeface(Typeface
					.createFromAsset(getActivity().getAssets(), "Fonts/1.ttf"));
			holder.tx_artist.setTypeface(Typeface
					.createFromAsset(getActivity().getAssets(), "Fonts/1.ttf"));
			holder.tx_artist.setTextColor(Color.GRAY);

			return convertView;
		}

		class Holder {
			TextView tx_music_name, tx_artist;
			View btn_order, btn_play, btn_delete, btn_down, btn_setring,
					btn_share, btn_add;
			ImageView proPicImg;
		}

	}
}
