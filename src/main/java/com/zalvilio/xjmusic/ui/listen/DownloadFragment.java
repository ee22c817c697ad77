/*
 * Hosts two child screens in one container, one for downloaded and one for downloading items, and
 * switches between them with two image buttons. Each switch selects the button for the shown child
 * and deselects the other. createFragmentByTag builds the child for whichever tag
 * showFragmentByTag asks for. Every show of this fragment goes back to the downloaded child.
 */
package com.zalvilio.xjmusic.ui.listen;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.ui.main.BaseFragment;

public class DownloadFragment extends BaseFragment {

    public static final String TAG = DownloadFragment.class.getName();

    private ImageView vDownloaded;
    private ImageView vDownloading;

    @Override
    protected Fragment createFragmentByTag(String tag) {

        // Any tag other than the two known ones yields null.
        Fragment fragment = null;

        if(tag.equals(DownloadedFragment.TAG)){
            fragment = new DownloadedFragment();
        }else if(tag.equals(DownloadingFragment.TAG)){
            fragment = new DownloadingFragment();
        }

        return fragment;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_downlaod;
    }

    @Override
    public void initUI() {
        vDownloaded = (ImageView) findViewById(R.id.btn_downloaded);
        vDownloading = (ImageView) findViewById(R.id.btn_downloading);

        // Both handlers set the selected states of the two buttons before swapping the child into
        // downloadResultLayout.
        vDownloaded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                vDownloaded.setSelected(true);
                vDownloading.setSelected(false);

                showFragmentByTag(DownloadedFragment.TAG, R.id.downloadResultLayout);
            }
        });

        vDownloading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                vDownloading.setSelected(true);
                vDownloaded.setSelected(false);

                showFragmentByTag(DownloadingFragment.TAG, R.id.downloadResultLayout);
            }
        });

        // Runs the show path once, so the downloaded child and its button start out selected.
        refresh(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        refresh(hidden);

        super.onHiddenChanged(hidden);
    }

    /**
     * Showing always returns to the downloaded child, whichever was picked before. Hiding only
     * removes the top bar and leaves the current child in place.
     */
    private void refresh(boolean hidden){

        if(hidden){
                hideTopBar();
        }else{
            showFragmentByTag(DownloadedFragment.TAG, R.id.downloadResultLayout);
            vDownloaded.setSelected(true);
            vDownloading.setSelected(false);

            showTopBar(true, false);
        }
    }
}
