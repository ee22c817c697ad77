/*
 * Shows a paged list of music box products that loads further pages as the user scrolls to the
 * end. Paging state (pageNum, pageSize, hasMore) is changed only by successful responses in
 * requestData, and the scroll listener reads it to decide whether to fetch again. The first page
 * is fetched through onShow, not onCreateView. Each row has listen and order action buttons:
 * listen opens GroupActivity with the product, and order checks login, fetches a price, then opens
 * OrderRingActivity. Every request shows the shared progress dialog, and every callback path
 * dismisses it.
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.http.JSONCallBack;
import com.zalvilio.xjmusic.http.JSONResponse;
import com.zalvilio.xjmusic.http.Request;
import com.zalvilio.xjmusic.model.Product;
import com.zalvilio.xjmusic.ui.activity.GroupActivity;
import com.zalvilio.xjmusic.ui.activity.OrderRingActivity;
import com.zalvilio.xjmusic.util.AppMethod;
import com.zalvilio.xjmusic.util.CommonMethod;
import com.zalvilio.xjmusic.widget.slide.ActionSlideExpandableListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MusicBoxFragment extends Fragment {
	/**
	 * Next page to request, starting at 1; it moves forward by one after each status-200 reply.
	 */
	private int pageNum = 1;
	private int pageSize = 10;// 默认每页十条歌曲
	/**
	 * Becomes false once a page comes back shorter than pageSize, which stops further loads
	 * triggered by scrolling; nothing here sets it back to true.
	 */
	private boolean hasMore = true;
	private MyAdapter myAdapter;
	/**
	 * Set on the first successful page so onShow does not fetch page 1 again.
	 */
	private boolean loaded = false;
	private ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View content = inflater.inflate(R.layout.fragment_musicbox_list, null);
		myAdapter = new MyAdapter(new ArrayList<Product>());
		ActionSlideExpandableListView listView = (ActionSlideExpandableListView) content
				.findViewById(R.id.list_expan);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Checks only when scrolling stops, and fetches only if the last visible row is
				// the adapter's final item. For example, with 10 items loaded, row 9 must be on
				// screen.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (hasMore
							&& view.getLastVisiblePosition() == myAdapter
									.getCount() - 1) {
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
		listView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {

			@Override
			public void onClick(View itemView, View clickedView, int position) {
				int id = clickedView.getId();
				final Product pro = myAdapter.getItem(position);
				switch (id) {
				case R.id.btn_listen:
					Intent intent = new Intent(getActivity(),
							GroupActivity.class);
					// The product is passed as an extra, so Product must be Parcelable or
					// Serializable for putExtra to accept it.
					intent.putExtra("groupType", 10010);
					intent.putExtra("pro", pro);
					startActivity(intent);
					break;
				case R.id.btn_order:
					// The order flow goes on only when checkLoginStatus returns true; otherwise
					// nothing is requested.
					if (AppMethod.checkLoginStatus(getActivity(), true)) {
						progressDialog(true);
						Request.queryRingBoxinfo(getActivity(), pro.getId(), 1,
								10, new JSONCallBack() {

									@Override
									public void onResponseNull() {
										progressDialog(false);
										CommonMethod.toastFail(getActivity());
									}

									@Override
									public void onResponse(String desc,
											int status, JSONObject jsonObject) {
										progressDialog(false);
										// The fetched price is written onto the same Product
										// instance before it is passed as "data", so
										// OrderRingActivity receives the price with the product.
										if (status == 200&&jsonObject!=null) {
											pro.setPrice(jsonObject.optString("price"));
											Intent orderIntent=new Intent(getActivity(), OrderRingActivity.class);
											orderIntent.putExtra("data", pro);
											getActivity().startActivity(orderIntent);
										} else {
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
					break;
				default:
					break;
				}
			}
		}, R.id.btn_listen, R.id.btn_order);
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
	 * Requests page pageNum with pageSize items. Example: page 1 returns 10 items, so pageNum
	 * becomes 2 and hasMore stays true. Page 2 returns 4 items, so pageNum becomes 3, hasMore
	 * becomes false, and scrolling stops triggering loads. New items are appended, so rows from
	 * earlier pages stay in place.
	 */
	private void requestData() {
		progressDialog(true);
		Request.musicBox(getActivity(), "type", pageNum, pageSize,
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
							loaded = true;
							List<Product> list = JSONResponse
									.paresBoxPros(jsonObject);
							pageNum = pageNum + 1;
							if (list.size() < pageSize) {
								hasMore = false;
							}
							myAdapter.addList(list);
						} else {
							CommonMethod.toastShort(getActivity(),
									jsonObject.optString("desc"));
						}
					}
				});
	}

	/**
	 * Only requests when no page has loaded yet; after the first success, further pages come from
	 * the scroll listener.
	 */
	public void onShow() {
		if (!loaded)
			requestData();
	}

	/**
	 * Holds the list by reference, so addList changes the very list passed to the constructor.
	 * notifyDataSetChanged refreshes the list view after each change.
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
			// A null page is ignored, which leaves the count and the display unchanged.
			if (list != null) {
				arrayList.addAll(list);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			// Reports 0 for a null list, so a list set to null through setArrayList shows as empty
			// rather than failing here.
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Looks up child views only when a row view is first inflated and stores them in a
			// Holder tag; recycled rows reuse that tag. Only the name, the artist style and the
			// image are bound, and the artist text is always hidden.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_group_song, null);
				Holder holder = new Holder();
				holder.btn_add = convertView.findViewById(R.id.btn_add);
				holder.btn_delete = convertView
						.findViewById(R.id.btn_delete);
				holder.btn_down = convertView.findViewById(R.id.btn_down);
				holder.btn_order = convertView
						.findViewById(R.id.btn_order);
				holder.btn_play = convertView.findViewById(R.id.btn_play);
				holder.btn_setring = convertView
						.findViewById(R.id.btn_setring);
				holder.btn_share = convertView.findViewById(R.id.btn_share);
				holder.tx_artist = (TextView) convertView
						.findViewById(R.id.tx_artist);
				holder.tx_music_name = (TextView) convertView
						.findViewById(R.id.tx_music_name);
				holder.proPicImg = (ImageView) convertView
						.findViewById(R.id.proPicImg);
				convertView.setTag(holder);
			}
			Product pro = getItem(position);
			Holder holder = (Holder) convertView.getTag();
			holder.tx_music_name.setText(pro.getProductName());
			holder.tx_music_name.setTypeface(Typeface.createFromAsset(
					getActivity().getAssets(), "Fonts/1.ttf"));
			holder.tx_artist.setTypeface(Typeface.createFromAsset(getActivity()
					.getAssets(), "Fonts/1.ttf"));
			holder.tx_artist.setTextColor(Color.GRAY);
			ImageLoader.getInstance().displayImage(pro.getProPic(),
					holder.proPicImg, R.drawable.box_default);
			holder.tx_artist.setVisibility(View.GONE);
			return convertView;
		}

		class Holder {
			ImageView proPicImg;
			TextView tx_music_name, tx_artist;
			View btn_play, btn_add, btn_delete, btn_down, btn_share,
					btn_setring, btn_order;
		}
	}
}
