/*
 * Shows the user's favourites, loaded through MyCollectUtil.init, and lets a row be deleted. The
 * delete action chooses one of two server requests by whether the product has a music id. It
 * removes the row locally at once, without waiting for the reply. On a "200" code it reruns
 * MyCollectUtil.init with no listener. The list loads on first setup, each time the fragment is
 * shown, and when scrolling stops on the last row while hasMore is true; every load replaces the
 * whole collection rather than adding a page.
 */
package com.zalvilio.xjmusic.ui.listen;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.http.JSONCallBack;
import com.zalvilio.xjmusic.http.Request;
import com.zalvilio.xjmusic.model.Product;
import com.zalvilio.xjmusic.ui.adapter.MyGroupAdapter;
import com.zalvilio.xjmusic.ui.main.BaseFragment;
import com.zalvilio.xjmusic.util.CommonMethod;
import com.zalvilio.xjmusic.util.MyCollectUtil;
import com.zalvilio.xjmusic.widget.slide.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyFavourateUIFragment extends BaseFragment {
	public static final String TAG=MyFavourateUIFragment.class.getName();
	private MyGroupAdapter myAdapter;
	private int pageNum = 1, pageSize = 10;

	@Override
	protected Fragment createFragmentByTag(String tag) {
		return null;
	}

	@Override
	public int getContentLayoutRes() {
		return R.layout.fragment_group;
	}

	@Override
	public void initUI() {
		myAdapter = new MyGroupAdapter(getActivity(), new ArrayList<Product>(),"MYFAVOUR");

		ActionSlideExpandableListView listView = (ActionSlideExpandableListView) findViewById(R.id.list_expan);
		listView.setAdapter(myAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Example: with 10 favourites, getCount() - 1 is 9, so resting with row 9 visible
				// reloads the whole collection through MyCollectUtil.
				if (hasMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == myAdapter.getCount() - 1) {
					requestData();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		listView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {

			@Override
			public void onClick(View itemView, View clickedView, int position) {
				final int id = clickedView.getId();
				Product mpro=myAdapter.getItem(position);
				mpro.setProductName(mpro.getName());
				switch (id) {
				case R.id.btn_delete:
					// entries without a music id are removed by their own id
					if (mpro.getMusicId().equals("")) {
						Request.modifyMyFavourate2(getActivity(), mpro.getId(), 0, new JSONCallBack() {
							@Override
							public void onResponseNull() {
								// Every path cancels dialog, which must exist before a delete is
								// clicked.
								dialog.cancel();
								CommonMethod.toastFail(getActivity());
							}

							@Override
							public void onResponse(String desc, int status, JSONObject jsonObject) {
								dialog.cancel();
								// Success is judged from the "code" field of the JSON body, not
								// from the status argument.
								if ("200".equals(jsonObject.optString("code"))) {
									MyCollectUtil.init(getActivity(), true, null);
								}
							}
							
							@Override
							public void onNoNet() {
								dialog.cancel();
								CommonMethod.toastNoNet(getActivity());
							}
						});
					} else {
						// Products that have a music id are removed through this request, keyed by
						// that music id.
						Request.modifyMyFavourate(getActivity(), mpro.getMusicId(), 0, new JSONCallBack() {
							@Override
							public void onResponseNull() {
								dialog.cancel();
								CommonMethod.toastFail(getActivity());
							}

							@Override
							public void onResponse(String desc, int status, JSONObject jsonObject) {
								dialog.cancel();
								if ("200".equals(jsonObject.optString("code"))) {
									MyCollectUtil.init(getActivity(), true, null);
								}
							}
							
							@Override
							public void onNoNet() {
								dialog.cancel();
								CommonMethod.toastNoNet(getActivity());
							}
						});
					}
					// The row is removed by object, so the first equal element goes, and it goes
					// before any reply arrives, even if the server request then fails.
					myAdapter.getArrayList().remove(mpro);
					myAdapter.notifyDataSetChanged();
					break;
				}
			}
		}, R.id.btn_delete);

		refreash(false);
	}

	/**
	 * Loading is shown when the callback is built, not when a request is sent. Any response,
	 * whatever its status, removes the row at pos and then reloads the collection.
	 */
	protected JSONCallBack getDeleteReponse(final int pos) {
		showLoading();
		
		return new JSONCallBack() {

			@Override
			public void onResponseNull() {
				hideLoading();
				CommonMethod.toastFail(getActivity());
			}

			@Override
			public void onResponse(String desc, int status, JSONObject jsonObject) {
				hideLoading();
				myAdapter.getArrayList().remove(pos);
				myAdapter.notifyDataSetChanged();
				MyCollectUtil.init(getActivity(), true, null);
			}

			@Override
			public void onNoNet() {
				hideLoading();
				CommonMethod.toastNoNet(getActivity());
			}
		};
	}

	private void requestData() {
		showLoading();
		MyCollectUtil.init(getActivity(), true, new MyCollectUtil.OnFinishedListener() {

			@Override
			public void onFinished(List<Product> productList) {
				hideLoading();
				// A null or empty result leaves the rows already shown in place.
				if (productList != null && productList.size() > 0) {
					myAdapter.setArrayList((ArrayList<Product>) productList);
				}
			}
		});
	}

	private boolean hasMore = true;
	@Override
	public void onHiddenChanged(boolean hidden) {
		Log.i("mcm", "fav onHiddenChanged");
		refreash(hidden);
		super.onHiddenChanged(hidden);
	}

	/**
	 * Showing reloads the favourites and shows the top bar; hiding only hides the top bar.
	 */
	private void refreash(boolean hidden) {
		if (!hidden) {
			requestData();
			showTopBar(true, false);
		} else {
			hideTopBar();
		}
	}
}
