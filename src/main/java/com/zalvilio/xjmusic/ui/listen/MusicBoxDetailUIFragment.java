/*
 * Lists the products of one music box and offers a play button on each row. Before each request
 * the box id is read from the hosting MainUIActivity, then Request.boxDetail fetches the products,
 * and a 200 status replaces the adapter's list with them. A request is made on first setup, each
 * time the fragment is shown, and when scrolling stops on the last row while hasMore is true. A
 * loading indicator is shown for each request and hidden on every callback path.
 */
package com.zalvilio.xjmusic.ui.listen;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.http.JSONCallBack;
import com.zalvilio.xjmusic.http.JSONResponse;
import com.zalvilio.xjmusic.http.Request;
import com.zalvilio.xjmusic.model.Product;
import com.zalvilio.xjmusic.ui.adapter.BOXDeatailGroupAdapter;
import com.zalvilio.xjmusic.ui.main.BaseFragment;
import com.zalvilio.xjmusic.ui.main.MainUIActivity;
import com.zalvilio.xjmusic.util.CommonMethod;
import com.zalvilio.xjmusic.util.ProductUtil;
import com.zalvilio.xjmusic.widget.slide.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MusicBoxDetailUIFragment extends BaseFragment {

	public static String TAG = MusicBoxDetailUIFragment.class.getName();
	private BOXDeatailGroupAdapter myAdapter;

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
		myAdapter = new BOXDeatailGroupAdapter(getActivity(), new ArrayList<Product>());

		ActionSlideExpandableListView listView = (ActionSlideExpandableListView) findViewById(R.id.list_expan);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Example: with 10 rows, getCount() - 1 is 9, so stopping with row 9 visible calls
				// requestData, which replaces the list rather than appending to it.
				if (hasMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == myAdapter.getCount() - 1) {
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
				Product pro = myAdapter.getItem(position);
				switch (id) {
				case R.id.btn_play:
					// Play is the only action registered for this list, so any other clicked view
					// falls through the switch.
					ProductUtil.playProduct(getActivity(), pro);
					break;
				}
			}
		}, R.id.btn_play);

		refreash(false);
	}

	private int pageNum = 1, pageSize = 10;
	private boolean hasMore = true;

	private void requestData() {
		showLoading();

		// With any other host, boxId keeps the value from the last request, or null before the
		// first one.
		if (getActivity() instanceof MainUIActivity) {
			boxId = ((MainUIActivity) getActivity()).gettGruopID();
		}
		Request.boxDetail(getActivity(), boxId, new JSONCallBack() {

			@Override
			public void onResponseNull() {
				hideLoading();
				CommonMethod.toastFail(getActivity());
			}

			@Override
			public void onNoNet() {
				hideLoading();
				CommonMethod.toastNoNet(getActivity());
			}

			@Override
			public void onResponse(String desc, int status, JSONObject jsonObject) {
				hideLoading();
				// Any status other than 200 leaves the list unchanged and shows no message.
				if (status == 200) {
					List<Product> list = JSONResponse.paresMusicPros2(jsonObject);
					// The parsed list is cast to ArrayList, which setArrayList requires.
					myAdapter.setArrayList((ArrayList<Product>) list);
				}
			}

		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		refreash(hidden);
		super.onHiddenChanged(hidden);
	}

	/**
	 * Showing refetches the box and shows the top bar; hiding only hides the top bar.
	 */
	private void refreash(boolean hidden) {
		if (!hidden) {
			requestData();
			showTopBar(true, false);
		} else {
			hideTopBar();
		}
	}

	private String boxId;
}
