/*
 * Shows a banner carousel above a grid of FM entries fetched from the server. initUI builds the
 * ScrollAdsUtilNew on the fragment's view, requests the banners, attaches an empty
 * FmIndexMainGridAdapter and then loads the grid. Later show and hide changes go through refresh,
 * which either shows the top bar and fetches the grid again, or hides the top bar and calls
 * delAllData on the adapter. Banners are requested from initUI only.
 */
package com.zalvilio.xjmusic.ui.listen;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.http.JSONCallBack;
import com.zalvilio.xjmusic.http.JSONResponse;
import com.zalvilio.xjmusic.http.Request;
import com.zalvilio.xjmusic.model.BannerMode;
import com.zalvilio.xjmusic.model.FmIndexModel;
import com.zalvilio.xjmusic.ui.adapter.FmIndexMainGridAdapter;
import com.zalvilio.xjmusic.ui.main.BaseFragment;
import com.zalvilio.xjmusic.util.CommonMethod;
import com.zalvilio.xjmusic.util.ScrollAdsUtilNew;
import com.zalvilio.xjmusic.widget.CustomGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FmIndexFragment extends BaseFragment {
    public static String TAG = FmIndexFragment.class.getName();

    private FmIndexMainGridAdapter myAdapter;
    private ScrollAdsUtilNew adsUtil;

    private CustomGridView gridView;
    @Override
    protected Fragment createFragmentByTag(String tag) {
        return null;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_fm_index;
    }

    @Override
    public void initUI() {
        // adsUtil must exist before requestBanner, because that request's callback hands the
        // banners to adsUtil.
        adsUtil = new ScrollAdsUtilNew(getActivity(), view);
        requestBanner();

        gridView= (CustomGridView) findViewById(R.id.fm_index_grid);
        myAdapter=new FmIndexMainGridAdapter(getActivity(),new ArrayList<FmIndexModel>());
        gridView.setAdapter(myAdapter);
        refresh(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        refresh(hidden);
        super.onHiddenChanged(hidden);
    }

    /**
     * refresh(false) from initUI and onHiddenChanged(false) both reach requestData, so the grid is
     * requested again each time the fragment becomes visible.
     */
    private void refresh(boolean hidden) {
        if(hidden){
            hideTopBar();
            myAdapter.delAllData();
        }else{
            showTopBar(true,false);
            requestData();
        }
    }
    private void requestData() {
        // This showLoading is matched by a hideLoading in every callback of this request.
        showLoading();
        Request.fmIndexList(getActivity(), "fm", new JSONCallBack() {

            @Override
            public void onResponseNull() {
                hideLoading();
                CommonMethod.toastFail(getActivity());
            }

            @Override
            public void onResponse(String desc, int resCode,
                                   JSONObject response) {
                hideLoading();

                // Only code 200 is parsed, and a null list from paresFMIndex adds nothing. Other
                // codes toast the "desc" field of the response body, which optString returns as an
                // empty string when the field is absent.
                if (resCode == 200) {
                    Log.i("mcm","group=="+response.toString());
                    List<FmIndexModel> list= JSONResponse.paresFMIndex(response);
                    if(list!=null){
                        for(FmIndexModel fm:list){
                            Log.i("mcm","fmindex list="+fm.toString());
                        }
                        myAdapter.addList(list);
                    }

                } else {
                    CommonMethod.toastShort(getActivity(),response.optString("desc"));
                }
            }

            @Override
            public void onNoNet() {
                hideLoading();
                CommonMethod.toastNoNet(getActivity());
            }
        });
    }

    private void requestBanner() {
        showLoading();
        // Unlike requestData, onResponse here calls hideLoading and fills the carousel only for
        // code 200; other codes show no message.
        Request.advertise(getActivity(), "10003", new JSONCallBack() {

            @Override
            public void onResponseNull() {
                hideLoading();
                CommonMethod.toastFail(getActivity());
            }

            @Override
            public void onResponse(String desc, int resCode,
                                   JSONObject response) {

                if (resCode == 200) {
                    hideLoading();
                    List<BannerMode> bannerModes = JSONResponse.getBanners(response);
                    adsUtil.onNewData(bannerModes);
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
