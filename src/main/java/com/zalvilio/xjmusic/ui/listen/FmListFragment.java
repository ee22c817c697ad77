/*
 * Shows a banner carousel above a grid of FM items for the column id held by the host activity.
 * initUI creates the ScrollAdsUtilNew, requests the banners once, attaches an empty
 * FmIndexGridAdapter and loads the grid through refresh. Each later show goes back through refresh
 * and fetches the grid again for whatever column id MainUIActivity returns at that moment. Each
 * hide hides the top bar and calls delAllData on the adapter.
 */
package com.zalvilio.xjmusic.ui.listen;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.http.JSONCallBack;
import com.zalvilio.xjmusic.http.JSONResponse;
import com.zalvilio.xjmusic.http.Request;
import com.zalvilio.xjmusic.model.BannerMode;
import com.zalvilio.xjmusic.model.FmListModel;
import com.zalvilio.xjmusic.ui.adapter.FmIndexGridAdapter;
import com.zalvilio.xjmusic.ui.main.BaseFragment;
import com.zalvilio.xjmusic.ui.main.MainUIActivity;
import com.zalvilio.xjmusic.util.CommonMethod;
import com.zalvilio.xjmusic.util.ScrollAdsUtilNew;
import com.zalvilio.xjmusic.widget.CustomGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FmListFragment extends BaseFragment {
    public static String TAG = FmListFragment.class.getName();

    private FmIndexGridAdapter myAdapter;
    private ScrollAdsUtilNew adsUtil;

    private CustomGridView gridView;
    @Override
    protected Fragment createFragmentByTag(String tag) {
        return null;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_fm_list;
    }

    @Override
    public void initUI() {
        // adsUtil is created before requestBanner so the banner callback has a target for its
        // list.
        adsUtil = new ScrollAdsUtilNew(getActivity(), view);
        requestBanner();

        gridView= (CustomGridView) findViewById(R.id.fm_list_grid);
        myAdapter=new FmIndexGridAdapter(getActivity(),new ArrayList<FmListModel>());
        gridView.setAdapter(myAdapter);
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
            myAdapter.delAllData();
        }else{
            showTopBar(true,false);
            requestData();
        }
    }
    private void requestData() {
        showLoading();
        // The column id comes only from MainUIActivity through gettFmListID; under any other host
        // no list request is sent.
        if(getActivity() instanceof MainUIActivity){
            String colunmId=((MainUIActivity)getActivity()).gettFmListID();
            // Because the id is read on each call rather than once in initUI, the grid follows a
            // column picked after the fragment was first created.
            Request.fmList(getActivity(), colunmId, new JSONCallBack() {

                @Override
                public void onResponseNull() {
                    hideLoading();
                    CommonMethod.toastFail(getActivity());
                }

                @Override
                public void onResponse(String desc, int resCode,
                                       JSONObject response) {
                    hideLoading();

                    // Code 200 is parsed with paresFMList, and a null result adds nothing. Other
                    // codes toast the "desc" field of the response body, which is an empty string
                    // if that field is absent.
                    if (resCode == 200) {
                        Log.i("mcm","group=="+response.toString());
                        List<FmListModel> list= JSONResponse.paresFMList(response);
                        if(list!=null){
                            for(FmListModel fm:list){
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

    }
    private void requestBanner() {
        showLoading();
        // This is the same banner request the FM index screen makes: onResponse hides loading and
        // fills the carousel only for code 200, and other codes show nothing.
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
