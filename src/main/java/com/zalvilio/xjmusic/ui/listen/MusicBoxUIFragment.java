/*
 * Pages through the list of music boxes ten at a time, appending each page to the adapter. A page
 * is requested on first setup, on each show, and when scrolling stops on the last row while
 * hasMore is true and no request is pending. The loading flag is set when a request starts and
 * cleared on every callback. A page shorter than pageSize ends the paging, and hiding the fragment
 * clears the rows and resets paging, so the next show starts again at page 1. Each row can order
 * its box or open the box's detail screen.
 */
package com.zalvilio.xjmusic.ui.listen;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.http.JSONCallBack;
import com.zalvilio.xjmusic.http.JSONResponse;
import com.zalvilio.xjmusic.http.Request;
import com.zalvilio.xjmusic.model.BillBoardMusicModel;
import com.zalvilio.xjmusic.model.Product;
import com.zalvilio.xjmusic.ui.adapter.BOXGroupAdapter;
import com.zalvilio.xjmusic.ui.main.BaseFragment;
import com.zalvilio.xjmusic.ui.main.MainUIActivity;
import com.zalvilio.xjmusic.util.CommonMethod;
import com.zalvilio.xjmusic.util.ModelChangeUtil;
import com.zalvilio.xjmusic.util.ProductUtil;
import com.zalvilio.xjmusic.widget.slide.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MusicBoxUIFragment extends BaseFragment {

	public static String TAG = MusicBoxUIFragment.class.getName();
	private BOXGroupAdapter myAdapter;

	@Override
	protected Fragment createFragmentByTag(String tag) {
		return null;
	}

	@Override
	public int getContentLayoutRes() {
		return R.layout.fragment_musicbox_list;
	}

	@Override
	public void initUI() {
		myAdapter = new BOXGroupAdapter(getActivity(), new ArrayList<BillBoardMusicModel>(),"MUSIC_BOX");

		ActionSlideExpandableListView listView = (ActionSlideExpandableListView) findViewById(R.id.list_expan);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// load the next page once the list rests at its last item and no page is on the way
				if ( scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& hasMore && !loading && view.getLastVisiblePosition() == myAdapter.getCount() - 1) {
					requestData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		listView.setAdapter(myAdapter);
		listView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {

			@Override
			public void onClick(View itemView, View clickedView, int position) {
				final int id = clickedView.getId();
				// Both actions need a Product, so the adapter's BillBoardMusicModel is converted
				// before the switch.
				Product pro = ModelChangeUtil.BillBoardMusicModel2Product(myAdapter.getItem(position));
				switch (id) {
				case R.id.btn_order:
					ProductUtil.orderMusicBox(getActivity(), pro);
					break;
				case R.id.btn_listen:
					// The detail screen is opened only through MainUIActivity; under any other
					// host the listen button does nothing.
					if(getActivity() instanceof MainUIActivity){
						((MainUIActivity) getActivity()).goMusicBoxDetail(pro.getProductId());
					}
					
					break;
				}
			}
		}, R.id.btn_listen, R.id.btn_order);
		refreash(false);
		
	}

	private int pageNum = 1, pageSize = 10;
	private boolean hasMore = true;
	/** Set while a page request is on the way, so scrolling does not ask for the same page again. */
	private boolean loading;

	private void requestData() {
		showLoading();
		loading = true;

		// The literal "type" is what is sent as the keyword for every page.
		String keyword = "type";
		Request.musicBox(getActivity(), keyword, pageNum, pageSize,
				new JSONCallBack() {

					@Override
					public void onResponseNull() {
						hideLoading();
						loading = false;
						CommonMethod.toastFail(getActivity());
					}

					@Override
					public void onNoNet() {
						hideLoading();
						loading = false;
						CommonMethod.toastNoNet(getActivity());
					}

					@Override
					public void onResponse(String desc, int status, JSONObject jsonObject) {
						hideLoading();
						loading = false;
						if (status == 200) {
							loaded = true;
							List<BillBoardMusicModel> list = JSONResponse.paresBoxList(jsonObject);
							Log.i("mcm", "list====" + list);
							// pageNum advances only on a 200 reply, so a failed or empty-bodied
							// request is retried for the same page on the next trigger.
							pageNum++;
							// Example: with pageSize 10, a page of 7 sets hasMore to false and
							// stops paging; a page of exactly 10 keeps it true, so one more
							// request is made, which may return nothing.
							if (list.size() < pageSize) {
								hasMore = false;
							}
							myAdapter.addList(list);
						}else{
							// Non-200 replies show the server's own "desc" text and leave the page
							// number as it was.
							CommonMethod.toastShort(getActivity(), jsonObject.optString("desc"));
						}
					}
				});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		Log.i("mcm", "fav onHiddenChanged");
		refreash(hidden);
		super.onHiddenChanged(hidden);
	}

	private void refreash(boolean hidden) {
		if (!hidden) {
			requestData();
			showTopBar(true, false);
		} else {
			hideTopBar();
			// Without this reset, the next show would append the following page to the old rows
			// instead of starting from page 1.
			restore();
		}
	}
	private void restore(){
		myAdapter.delAllData();
		pageNum = 1;
		hasMore = true;
	}

	private boolean loaded;
}
