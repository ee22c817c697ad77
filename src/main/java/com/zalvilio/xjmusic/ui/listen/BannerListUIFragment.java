/*
 * Shows a paged billboard music list for the group id taken from the hosting MainUIActivity,
 * adding pageSize rows per request to a BillBoardGroupAdapter. The scroll listener, requestData
 * and its callbacks share pageNum, hasMore and loading. refreash(false) runs from initUI and on
 * each show, and fetches the page pageNum points at. Hiding clears the rows and resets paging
 * through restore.
 */
package com.zalvilio.xjmusic.ui.listen;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.AbsListView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.http.JSONCallBack;
import com.zalvilio.xjmusic.http.JSONResponse;
import com.zalvilio.xjmusic.http.Request;
import com.zalvilio.xjmusic.model.BillBoardMusicModel;
import com.zalvilio.xjmusic.ui.adapter.BillBoardGroupAdapter;
import com.zalvilio.xjmusic.ui.main.BaseFragment;
import com.zalvilio.xjmusic.ui.main.MainUIActivity;
import com.zalvilio.xjmusic.util.CommonMethod;
import com.zalvilio.xjmusic.widget.slide.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BannerListUIFragment extends BaseFragment {


    public static String TAG = BannerListUIFragment.class.getName();

    private BillBoardGroupAdapter myAdapter;

    /**
     * Read again from the host on every request. If the host is not a MainUIActivity, it keeps its
     * last value, which is null at first.
     */
    private String groupId;

    private int pageNum = 1;
    private int pageSize = 10;
    private boolean hasMore = true;
    /** Set while a page request is on the way, so scrolling does not ask for the same page again. */
    private boolean loading;



    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_musicbox_list;
    }

    @Override
    public void initUI() {

        // The adapter starts empty; rows arrive only through requestData's success path.
        myAdapter = new BillBoardGroupAdapter(getActivity(), new ArrayList<BillBoardMusicModel>());

        ActionSlideExpandableListView listView = (ActionSlideExpandableListView)findViewById(R.id.list_expan);

        listView.setOnScrollListener(new AbsListView.OnScrollListener(){

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // The next page loads only when scrolling stops with the adapter's last row
                // visible, hasMore still true and no page on the way.
                if(hasMore && !loading && scrollState== AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition()==myAdapter.getCount()-1){
                    requestData();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });

        listView.setAdapter(myAdapter);

        refreash(false);
    }

    @Override
    protected Fragment createFragmentByTag(String tag) {
        return null;
    }



    private void requestData(){

        showLoading();
        loading = true;

        if(getActivity() instanceof MainUIActivity){
            groupId = ((MainUIActivity) getActivity()).gettGruopID();
        }

        Log.i("mcm", " groupId=="+groupId);

        // The request carries the current pageNum, so a show after restore asks for page 1.
        Request.BillBoardMoreList(getActivity(), groupId,pageNum,pageSize, new JSONCallBack() {
            @Override
            public void onResponseNull() {

                // All three callbacks clear loading, which lets the scroll listener trigger
                // another request after any outcome.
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

            // Only code 200 changes the list. Any other code just ends the loading state, with no
            // message shown.
            @Override
            public void onResponse(String desc, int errcode, JSONObject response) {

                hideLoading();
                loading = false;

                if(errcode == 200){

                    List<BillBoardMusicModel> list = JSONResponse.paresBillBoardList(response);

                    // pageNum moves on before the row count is checked. A 10-row first page leaves
                    // pageNum at 2 and hasMore true, while a 4-row page sets hasMore false.
                    pageNum++;

                    if(list.size() < pageSize){
                        hasMore = false;
                    }

                    myAdapter.addList(list);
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


    /**
     * On show, the data request goes out before the top bar is shown. On hide, the bar goes first
     * and the rows are then dropped.
     */
    private void refreash(boolean hidden){

        if(!hidden){
            requestData();
            showTopBar(true, false);
        }else{
            hideTopBar();
            restore();
        }
    }

    /**
     * Resets to page one with hasMore true, so the next show rebuilds the list from the start.
     */
    private void restore(){

        myAdapter.delAllData();

        pageNum = 1;

        hasMore = true;
    }
}
