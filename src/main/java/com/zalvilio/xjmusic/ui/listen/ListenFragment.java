/*
 * Builds the listen home screen: a banner carousel at the top, a search box, and a set of image
 * buttons whose clicks are forwarded to navigation methods on the host MainUIActivity. initUI
 * creates the ScrollAdsUtilNew on the fragment view, requests the banners, then binds the search
 * button and each image button. The navigation itself happens in MainUIActivity; this class only
 * decides which method each button calls. Nothing here fetches the banners again after initUI.
 */
package com.zalvilio.xjmusic.ui.listen;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.http.JSONCallBack;
import com.zalvilio.xjmusic.http.JSONResponse;
import com.zalvilio.xjmusic.http.Request;
import com.zalvilio.xjmusic.model.BannerMode;
import com.zalvilio.xjmusic.ui.main.BaseFragment;
import com.zalvilio.xjmusic.ui.main.MainUIActivity;
import com.zalvilio.xjmusic.util.CommonMethod;
import com.zalvilio.xjmusic.util.ScrollAdsUtilNew;

import java.util.List;

import org.json.JSONObject;

public class ListenFragment extends BaseFragment {
    public static final String TAG = ListenFragment.class.getName();

    /**
     * Each of these views is looked up once in initUI and keeps the click listener set there;
     * vSearch reads its text from vSearchEdit.
     */
    private ImageView vLocalMusic, vListenPlay, vListenLove, vListenRecent,
            vListenDownload,vRadio,vSearch,vBox,vMusic;

    private EditText vSearchEdit;

    @Override
    protected Fragment createFragmentByTag(String tag) {
        return null;
    }

  private ImageView vMember;
    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_listen2;
    }
    private ScrollAdsUtilNew adsUtil;
    @Override
    public void initUI() {
        // adsUtil has to exist before requestBanner, because the banner callback hands its list to
        // adsUtil.
        adsUtil = new ScrollAdsUtilNew(getActivity(), view);
        requestBanner();

        vSearchEdit= (EditText) findViewById(R.id.et_search);
        vSearch= (ImageView) findViewById(R.id.btn_search);
        vSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is trimmed before it is passed on, so surrounding spaces never reach
                // goSearch. An empty or blank box still calls goSearch, with an empty string.
                String keyWord=vSearchEdit.getText().toString().trim();
                // Every listener checks the host type first, so under any other activity a click
                // does nothing.
                if(getActivity() instanceof MainUIActivity){
                    ((MainUIActivity)getActivity()).goSearch(keyWord);
                }
            }
        });


        vLocalMusic = (ImageView) findViewById(R.id.btn_local);
        vLocalMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() instanceof MainUIActivity){
                    ((MainUIActivity)getActivity()).goLocalMusic();
                }
            }
        });
        vListenPlay= (ImageView) findViewById(R.id.listen_play);
        vListenPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() instanceof MainUIActivity){
                    ((MainUIActivity)getActivity()).goMusicPlay();
                }
            }
        });
        vListenLove= (ImageView) findViewById(R.id.btn_love);
        vListenLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() instanceof MainUIActivity){
                    ((MainUIActivity)getActivity()).goFavourate();
                }
            }
        });
        // The view named for recent items calls goMyGroupList.
        vListenRecent= (ImageView) findViewById(R.id.btn_local_recent);
        vListenRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() instanceof MainUIActivity){
                    ((MainUIActivity)getActivity()).goMyGroupList();
                }
            }
        });
        vListenDownload= (ImageView) findViewById(R.id.btn_download);
        vListenDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() instanceof MainUIActivity){
                    ((MainUIActivity)getActivity()).goDownload();
                }
            }
        });
        vRadio= (ImageView) findViewById(R.id.btn_radio);
        vRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() instanceof MainUIActivity){
                    ((MainUIActivity)getActivity()).goFmIndex();
                }
            }
        });
        vBox= (ImageView) findViewById(R.id.btn_box);
        vBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() instanceof MainUIActivity){
                    ((MainUIActivity)getActivity()).goMusicBox();
                }
            }
        });
        vMusic = (ImageView) findViewById(R.id.btn_music);
        vMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() instanceof MainUIActivity){
                    ((MainUIActivity)getActivity()).goBillBoard();
                }
            }
        });
        vMember= (ImageView) findViewById(R.id.btn_member);
        vMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    private void requestBanner() {
        showLoading();
        // This call passes "10001", where FmIndexFragment and FmListFragment pass "10003" to the
        // same advertise call.
        Request.advertise(getActivity(), "10001", new JSONCallBack() {

            @Override
            public void onResponseNull() {
                hideLoading();
                CommonMethod.toastFail(getActivity());
            }

            @Override
            public void onResponse(String desc, int resCode,
                                   JSONObject response) {

                // Loading is hidden for every code. Other codes than 200 show the server's
                // "desc" text, as a null response or no network show theirs.
                hideLoading();
                if (resCode == 200) {
                    // The parsed list is handed to adsUtil before auto scroll is started.
                    List<BannerMode> bannerModes = JSONResponse.getBanners(response);
                    adsUtil.onNewData(bannerModes);
                    adsUtil.startAutoScroll();

                } else {
                    // This uses the callback's desc argument, while the FM fragments read "desc"
                    // from the response body instead.
                    CommonMethod.toastShort(getActivity(), desc);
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
