/*
 * Shows an expandable list of FM tracks, loaded page by page for the group id held by the host
 * activity. requestData fetches page pageNum of pageSize rows. A successful non-null reply appends
 * the rows, advances pageNum and clears hasMore once a short page arrives. The scroll listener
 * asks for the next page when scrolling stops on the last row. Hiding the fragment resets the
 * paging through restore, and showing it fetches again from page 1.
 */
package com.zalvilio.xjmusic.ui.listen;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.AbsListView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.http.JSONCallBack;
import com.zalvilio.xjmusic.http.JSONResponse;
import com.zalvilio.xjmusic.http.Request;
import com.zalvilio.xjmusic.model.FmMusicModel;
import com.zalvilio.xjmusic.ui.adapter.FMGroupAdapter;
import com.zalvilio.xjmusic.ui.main.BaseFragment;
import com.zalvilio.xjmusic.ui.main.MainUIActivity;
import com.zalvilio.xjmusic.util.CommonMethod;
import com.zalvilio.xjmusic.widget.slide.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FmMusicFragment extends BaseFragment {
    public static final String TAG = FmMusicFragment.class.getName();


    private FMGroupAdapter myAdapter;

    /**
     * pageNum is the next page to request, starting at 1, and it advances only on a successful
     * non-null reply.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private boolean hasMore = true;
    /** Set while a page request is on the way, so scrolling does not ask for the same page again. */
    private boolean loading;
    @Override
    protected Fragment createFragmentByTag(String fragmentName) {
        return null;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_fm_music;
    }

    @Override
    public void initUI() {
        ActionSlideExpandableListView listView=(ActionSlideExpandableListView)findViewById(R.id.list_expan);
        // Example: after a first page of 10 rows the adapter count is 10, so stopping with row 9
        // as the last visible row requests page 2.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 判断是否滚动到底部
                if (hasMore && !loading
                        && scrollState == SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == (myAdapter
                        .getCount() - 1)) {
                    // Each idle stop on the last row, with no page on the way, sends a request for the
                    // current pageNum.
                    requestData();

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        myAdapter=new FMGroupAdapter(getActivity(),new ArrayList<FmMusicModel>());
        listView.setAdapter(myAdapter);
        refresh(false);

    }
    @Override
    public void onHiddenChanged(boolean hidden) {

        refresh(hidden);
        super.onHiddenChanged(hidden);
    }

    private void refresh(boolean hidden) {
        if(hidden){
            hideTopBar();
            restore();
        }else{
            showTopBar(true,false);
            requestData();
        }
    }

    /**
     * loading is left unchanged here, so a request still on the way clears it when its callback
     * runs.
     */
    private void restore() {
        myAdapter.delAllData();
        pageNum = 1;
        hasMore = true;
    }

    private void requestData() {
        showLoading();
        loading = true;
        // Outside MainUIActivity, fmid stays null and is still passed to Request.fmMusicList.
        String fmid =null;
        if(getActivity() instanceof MainUIActivity){
            fmid=((MainUIActivity)getActivity()).gettGruopID();
        }


        // Every callback below clears loading, so after a failed or offline request the next
        // scroll can try the same page again.
        Request.fmMusicList(getActivity(), fmid,pageNum, pageSize, new JSONCallBack() {

            @Override
            public void onResponseNull() {
                hideLoading();
                loading = false;
                CommonMethod.toastFail(getActivity());
            }

            @Override
            public void onResponse(String desc, int resCode,
                                   JSONObject response) {
                hideLoading();
                loading = false;

                if (resCode == 200) {
                    Log.i("mcm","group=="+response.toString());
                    List<FmMusicModel> list= JSONResponse.paresFMMusic(response);
                    if(list!=null){
                        pageNum=pageNum+1;
                        // Example: a page of 7 rows with pageSize 10 sets hasMore false and stops
                        // further scroll requests. A page of exactly 10 leaves it true, so one
                        // more request follows, and an empty page after that ends the paging.
                        if(list.size()<pageSize) hasMore=false;
                        myAdapter.addList(list);
                    }
                } else {
                    CommonMethod.toastShort(getActivity(),response.optString("desc"));
                }
            }

            @Override
            public void onNoNet() {
                hideLoading();
                loading = false;
                CommonMethod.toastNoNet(getActivity());
            }
        });
    }


}
