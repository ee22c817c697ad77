/*
 * Shows an auto-scrolling banner strip above a single, unpaged list of billboard index entries.
 * initUI creates a ScrollAdsUtilNew over the fragment's view, requests the banners, then sets up
 * the list and fills it through refresh(false). Banners are requested only from initUI, while the
 * list is emptied on each hide and requested again on each show. Both requests show the shared
 * loading indicator and hide it in their callbacks.
 */
package com.zalvilio.xjmusic.ui.listen;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.ListView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.http.JSONCallBack;
import com.zalvilio.xjmusic.http.JSONResponse;
import com.zalvilio.xjmusic.http.Request;
import com.zalvilio.xjmusic.model.BannerMode;
import com.zalvilio.xjmusic.model.BillBoardIndexModel;
import com.zalvilio.xjmusic.ui.adapter.BillBoardIndexAdapter;
import com.zalvilio.xjmusic.ui.main.BaseFragment;
import com.zalvilio.xjmusic.util.CommonMethod;
import com.zalvilio.xjmusic.util.ScrollAdsUtilNew;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BillBoardIndexFragment extends BaseFragment {

    public static String TAG = BillBoardIndexFragment.class.getName();

    private ListView listView;
    private BillBoardIndexAdapter myAdapter;
    private ScrollAdsUtilNew adsUtil;


    @Override
    protected Fragment createFragmentByTag(String tag) {
        return null;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_bill_index;
    }

    @Override
    public void initUI() {

        // The banner helper must exist before requestBanner runs, because a successful response
        // hands the banners to it.
        adsUtil = new ScrollAdsUtilNew(getActivity(), view);
        requestBanner();

        listView = (ListView) findViewById(R.id.listview_fmindex);

        myAdapter = new BillBoardIndexAdapter(getActivity(), new ArrayList<BillBoardIndexModel>());

        listView.setAdapter(myAdapter);

        // Fills the list for the first time; visibility changes later go through onHiddenChanged.
        refresh(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        refresh(hidden);

        super.onHiddenChanged(hidden);
    }

    private void refresh(boolean hidden){

        // Hiding empties the adapter, so the next show starts from no rows.
        if(hidden){
            hideTopBar();
            myAdapter.delAllData();
        }else{
            showTopBar(true, false);
            requestData();
        }
    }

    private void requestData(){

        showLoading();

        // No page number or size is sent, so a single request fills the list. The category string
        // is fixed.
        Request.BillBoardIndexList(getActivity(), "crbt", new JSONCallBack() {
            @Override
            public void onResponseNull() {
                hideLoading();

                CommonMethod.toastFail(getActivity());
            }

            @Override
            public void onResponse(String desc, int errcode, JSONObject response) {

                hideLoading();

                if(errcode == 200){
                    Log.i("mcm", "group==" + response.toString());
                    List<BillBoardIndexModel> list = JSONResponse.paresBillBoardIndex(response);
                    // A null parse result leaves the list as it is.
                    if(list != null) {
                        myAdapter.addList(list);
                    }
                }else{
                    CommonMethod.toastShort(getActivity(), response.optString("desc"));
                }
            }

            @Override
            public void onNoNet() {

                hideLoading();

                CommonMethod.toastNoNet(getActivity());
            }
        });
    }

    private void requestBanner(){

        showLoading();

        // The placement string is fixed, and this request runs once per initUI.
        Request.advertise(getActivity(), "10002", new JSONCallBack() {
            @Override
            public void onResponseNull() {
                hideLoading();

                CommonMethod.toastFail(getActivity());
            }

            @Override
            public void onResponse(String desc, int errCode, JSONObject response) {
                // The loading indicator is hidden only on code 200. Other codes return without
                // touching it or the banners.
                if(errCode == 200){
                    hideLoading();

                    List<BannerMode> list = JSONResponse.getBanners(response);
                    // The banners are handed over first, then auto-scrolling starts over them.
                    adsUtil.onNewData(list);
                    adsUtil.startAutoScroll();

                }
            }

            @Override
            public void onNoNet() {

                hideLoading();

                CommonMethod.toastNoNet(getActivity());
            }
        });
    }
}
