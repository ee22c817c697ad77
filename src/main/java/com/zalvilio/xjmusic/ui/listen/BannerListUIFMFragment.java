/*
 * Shows a paged list of FM music items for the group id that the hosting MainUIActivity reports,
 * adding ten rows per request to an FMGroupAdapter. initUI attaches a scroll listener and an empty
 * adapter, then refresh(false) asks for the first page. Later pages are requested when scrolling
 * stops on the last row. The listener, requestData and its callbacks share pageNum, hasMore and
 * loading: a parsed page advances pageNum, and a short page clears hasMore. Hiding the fragment
 * empties the list and resets paging, so the next show starts again from page one.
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

public class BannerListUIFMFragment extends BaseFragment {


    public static final String TAG = BannerListUIFMFragment.class.getName();

    private FMGroupAdapter myAdapter;

    /**
     * pageNum is the next page to ask for. It starts at 1 and goes up by one after each parsed
     * page, so after two full pages it is 3.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * hasMore turns false once a page comes back shorter than pageSize, and only restore sets it
     * true again.
     */
    private boolean hasMore = true;
    /** Set while a page request is on the way, so scrolling does not ask for the same page again. */
    private boolean loading;

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_fm_music;
    }

    @Override
    public void initUI() {


        ActionSlideExpandableListView listView = (ActionSlideExpandableListView)findViewById(R.id.list_expan);

        listView.setOnScrollListener(new AbsListView.OnScrollListener(){

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The next page loads only when scrolling stops with the adapter's last row on
                // screen and no page is on the way.
                if(hasMore && !loading && scrollState== AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition()==myAdapter.getCount()-1){
                    requestData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });

        myAdapter = new FMGroupAdapter(getActivity(), new ArrayList<FmMusicModel>());
        listView.setAdapter(myAdapter);

        // The first page is requested here; later shows and hides arrive through onHiddenChanged.
        refresh(false);
    }

    @Override
    protected Fragment createFragmentByTag(String tag) {
        return null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        refresh(hidden);

        super.onHiddenChanged(hidden);
    }

    /**
     * Hiding removes the top bar and every row. Showing brings the top bar back and requests
     * pageNum, which is 1 after a restore.
     */
    private void refresh(boolean hidden){

        if(hidden){
            hideTopBar();
            restore();
        }else{
            showTopBar(true, false);
            requestData();
        }
    }

    private void restore(){

        myAdapter.delAllData();
        pageNum = 1;
        hasMore = true;
    }




    private void requestData(){

        showLoading();
        loading = true;

        // fmid stays null when the host is not a MainUIActivity, and it is passed on to the
        // request as null.
        String fmid= null;
        if(getActivity() instanceof MainUIActivity){
            fmid = ((MainUIActivity) getActivity()).gettGruopID();
        }

        Request.fmMusicList(getActivity(), fmid,pageNum,pageSize, new JSONCallBack() {
            // Every callback clears loading whatever the outcome, so the next idle scroll at the
            // bottom can ask for the page again.
            @Override
            public void onResponseNull() {
                hideLoading();
                loading = false;

                CommonMethod.toastFail(getActivity());
            }

            @Override
            public void onResponse(String desc, int errcode, JSONObject response) {

                hideLoading();
                loading = false;

                if(errcode == 200){
                    Log.i("mcm", "group==" + response.toString());
                    List<FmMusicModel> list = JSONResponse.paresFMMusic(response);
                    // A null parse result leaves pageNum and hasMore untouched, so the same page
                    // is requested next time.
                    if(list != null) {
                        pageNum++;
                        // With pageSize 10, a page of 7 rows marks the end. A page of exactly 10
                        // keeps hasMore true, and an empty page returned by the following request
                        // then ends it.
                        if(list.size() < pageSize){
                            hasMore = false;
                        }
                        myAdapter.addList(list);
                    }
                }else{
                    // Other codes show the response's desc field as a toast and leave the list as
                    // it was.
                    CommonMethod.toastShort(getActivity(), response.optString("desc"));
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
