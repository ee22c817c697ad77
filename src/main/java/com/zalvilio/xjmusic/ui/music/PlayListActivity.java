/*
 * Hosts the playlist screen: it hides the base activity's right button, puts a new
 * PlayListFragment into the mainLayout container and gives the page the title 播放列表.
 */
package com.zalvilio.xjmusic.ui.music;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.ui.BaseActivity;
import com.zalvilio.xjmusic.ui.fragment.PlayListFragment;

public class PlayListActivity extends BaseActivity
{

    @Override
    public int getContentLayoutRes()
    {
        return R.layout.activity_play_list;
    }

    @Override
    public void initChildActivity( Bundle pSavedState )
    {
        hideRightBtn();

        PlayListFragment fg = new PlayListFragment();

        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();

        // replace removes any fragment already in mainLayout. commit schedules the transaction
        // instead of running it at once.
        ft.replace( R.id.mainLayout, fg ).commit();
    }

    @Override
    public String getPageTitle()
    {
        return "播放列表";
    }
}
