/*
 * Shows the user's group list as a paged list with swipe actions, and loads the next page when
 * scrolling stops on the last row. initUI wires the scroll trigger and the row buttons, then
 * refresh(false) starts the first request. requestData appends each successful page through the
 * adapter and advances pageNum. The scroll listener and the request callbacks share pageNum,
 * hasMore and loading. Hiding the fragment clears the rows and resets paging through restore, so
 * showing it again starts from page 1.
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
import com.zalvilio.xjmusic.model.Product;
import com.zalvilio.xjmusic.ui.adapter.MyGroupAdapter;
import com.zalvilio.xjmusic.ui.main.BaseFragment;
import com.zalvilio.xjmusic.util.CommonMethod;
import com.zalvilio.xjmusic.util.ProductUtil;
import com.zalvilio.xjmusic.widget.slide.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyGroupListFragment extends BaseFragment {
    public static final String TAG = MyGroupListFragment.class.getName();
    private MyGroupAdapter myAdapter;

    /**
     * Next page to ask for, starting at 1. It goes up only after a 200 response, so a failed
     * request asks for the same page on the next scroll.
     */
    private int pageNum = 1;
    /**
     * Sent to the server as the page size, and also the test for the end of the list: a page
     * shorter than this stops paging.
     */
    private int pageSize = 10;
    /**
     * Cleared when a page returns fewer than pageSize rows, which turns off the scroll trigger;
     * restore sets it back to true.
     */
    private boolean hasMore = true;
    /** Set while a page request is on the way, so scrolling does not ask for the same page again. */
    private boolean loading;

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

        ActionSlideExpandableListView lv = (ActionSlideExpandableListView) findViewById(R.id.list_expan);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more only when scrolling has stopped, the last adapter row is visible, no
                // page is on the way and the previous page was full. With 10 rows loaded, position
                // 9 must be visible.
                if (hasMore && !loading && scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == myAdapter.getCount() - 1) {
                    requestData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // The scroll listener reads myAdapter.getCount(), so the adapter must be assigned before
        // the list can report a scroll.
        myAdapter = new MyGroupAdapter(getActivity(),new ArrayList<Product>(),"MYLIST");
        lv.setAdapter(myAdapter);
        lv.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {

            @Override
            public void onClick(View itemView, View clickedView, int position) {

                int vid = clickedView.getId();
                // The row is taken from the adapter at the position the list reports. Its name is
                // copied into productName before the Product goes to ProductUtil.
                Product pro = myAdapter.getItem(position);
                pro.setProductName(pro.getName());
                switch(vid){
                    case R.id.btn_down:
                        ProductUtil.downProduct(getActivity(), pro);
                        break;
                    case R.id.btn_delete:
                        // Sends the group change for this product with the flag "0". The row is
                        // then removed from the adapter's list straight after the call, and
                        // notifyDataSetChanged redraws the list.
                        ProductUtil.ModifyMyGroup(getActivity(), "", pro.getId(), "0");
                        myAdapter.getArrayList().remove(pro);
                        myAdapter.notifyDataSetChanged();
                        break;
                }
            }
        }, R.id.btn_delete, R.id.btn_down);

        // Requests page 1 and shows the top bar with the back button and without the menu button,
        // as soon as the views exist.
        refresh(false);


    }


    private void requestData() {
        // loading is set before the call and cleared in each of the three callbacks. That reopens
        // the scroll trigger whichever way the request ends.
        showLoading();
        loading = true;
        Request.myGroupList(getActivity(), pageNum, pageSize, new JSONCallBack() {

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
            public void onResponse(String des, int code, JSONObject jsonObject) {
                hideLoading();
                loading = false;
                // Only code 200 advances paging; any other code shows the server's "desc" text and
                // leaves pageNum as it was. Example with pageSize 10: 10 rows on page 1 make
                // pageNum 2 and keep hasMore true. A later page of 4 rows makes pageNum 3 and sets
                // hasMore false.
                if (code == 200) {
                    Log.i("mcm", "group==" + jsonObject.toString());
                    List<Product> list = JSONResponse.paresFavourate(jsonObject);

                    pageNum++;
                    if (list.size() < pageSize) {
                        hasMore = false;
                    }
                    myAdapter.addList(list);
                }else {
                    CommonMethod.toastShort(getActivity(), jsonObject.optString("desc"));
                }

            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.i("mcm", "fav onHiddenChanged");
        // hidden is true when the fragment is hidden and false when it is shown again. The page is
        // refreshed before the superclass handler runs.
        refresh(hidden);
        super.onHiddenChanged(hidden);
    }

    /**
     * Showing requests the next page, which is page 1 after a restore, and shows the top bar.
     * Hiding clears the rows and paging state and hides the top bar.
     */
    private void refresh(boolean hidden) {
        if (!hidden) {
            requestData();
            showTopBar(true, false);
        }else {
            restore();
            hideTopBar();
        }
    }

    private void restore() {
        myAdapter.delAllData();
        pageNum = 1;
        hasMore = true;
    }
}
