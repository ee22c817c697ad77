/*
 * Hosts the main page: a row of top icons above a content area showing the listen page. Each time
 * the fragment is set up or shown again, initData hides the top bar, shows ListenFragment in
 * contentLayout and selects only the listen icon. Every icon tap goes to onClick, which moves the
 * selection to the tapped icon. The menu icon sends a BaseUIActivity host to its mine page, the
 * listen icon shows the listen page again, and the other icons only change selection.
 * createFragmentByTag supplies a new ListenFragment for that tag.
 */
package com.zalvilio.xjmusic.ui.main;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.ui.listen.ListenFragment;

public class mainUIFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = mainUIFragment.class.getName();

    /**
     * The selected state on these icons marks the current tab, and vMusic is the listen tab.
     */
    private ImageView vMenu, vDiscover, vSing, vVideo, vMusic, vLogo;

    private ViewPager mViewPager;

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_main_ui;
    }

    @Override
    public void initUI() {
        vMenu = (ImageView) findViewById(R.id.top_menu);
        vDiscover = (ImageView) findViewById(R.id.top_discovery);
        vSing = (ImageView) findViewById(R.id.top_sing);
        vVideo = (ImageView) findViewById(R.id.top_video);
        vMusic = (ImageView) findViewById(R.id.top_listen);

        vDiscover.setOnClickListener(this);
        vSing.setOnClickListener(this);
        vVideo.setOnClickListener(this);
        vMusic.setOnClickListener(this);
        vMenu.setOnClickListener(this);

        // Called here because onHiddenChanged does not fire for the first display.
        initData(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        initData(hidden);
        super.onHiddenChanged(hidden);
    }

    private void initData(boolean hidden) {
        // When the fragment is hidden, nothing is reset, so the icons and the shown child stay as
        // they were.
        if (!hidden) {
            hideTopBar();

            showFragmentByTag(ListenFragment.TAG,R.id.contentLayout);

            vDiscover.setSelected(false);
            vSing.setSelected(false);
            vVideo.setSelected(false);
            vMenu.setSelected(false);
            vMusic.setSelected(true);

        }
    }


    @Override
    public void onClick(View v) {
        // vMenu is not in this reset; tapping it leaves this page, and showing the page again
        // clears it.
        vDiscover.setSelected(false);
        vSing.setSelected(false);
        vVideo.setSelected(false);
        vMusic.setSelected(false);
        v.setSelected(true);

        switch (v.getId()) {
            case R.id.top_menu:
                // With any other host, a menu tap only changes the selection.
                if(getActivity() instanceof BaseUIActivity){
                    ((BaseUIActivity)getActivity()).goMine();
                }

                break;
            case R.id.top_listen:
                showFragmentByTag(ListenFragment.TAG,R.id.contentLayout);
                break;
        }
    }

    @Override
    protected Fragment createFragmentByTag(String tag) {
        // A null tag would throw here, because equals is called on it.
        if(tag.equals(ListenFragment.TAG)){
            return new ListenFragment();
        }
        return null;
    }
}
