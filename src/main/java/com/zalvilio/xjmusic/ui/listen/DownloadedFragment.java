/*
 * Lists the tracks returned by SearchLocalMusicTask and can send the whole list to PlayerService
 * as one playlist. The list is searched again each time the fragment is shown. The results replace
 * the adapter's list through setArrayList instead of being added to it. Play all sends whatever
 * the adapter holds at that moment.
 */
package com.zalvilio.xjmusic.ui.listen;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.zalvilio.musicplayer.model.Track;
import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.request.SearchLocalMusicTask;
import com.zalvilio.xjmusic.request.UICallBack;
import com.zalvilio.xjmusic.service.PlayerService;
import com.zalvilio.xjmusic.ui.adapter.LocalGroupAdapter;
import com.zalvilio.xjmusic.ui.main.BaseFragment;
import com.zalvilio.xjmusic.util.AppMethod;
import com.zalvilio.xjmusic.widget.slide.ActionSlideExpandableListView;

import java.util.ArrayList;

public class DownloadedFragment extends BaseFragment {


    public static String TAG = DownloadedFragment.class.getName();

    private LocalGroupAdapter myAdapter;

    @Override
    protected Fragment createFragmentByTag(String tag) {
        return null;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_group2;
    }

    @Override
    public void initUI() {

        LinearLayout playAllLayout = (LinearLayout) findViewById(R.id.playAllLayout);

        playAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Play all reads the adapter's current list, so it plays what the last search
                // delivered. A null or empty list sends nothing.
                ArrayList<Track> list = myAdapter.getArrayList();
                if(list != null && list.size() > 0){
                    Intent intent = new Intent(getActivity(), PlayerService.class);
                    // PlayerService receives this action string with the tracks, converted by
                    // AppMethod.changeMode, in the data extra.
                    intent.setAction("com.zalvilio.musicplayer.musicservicecommand.playlist");

                    intent.putExtra("data", AppMethod.changeMode(list));

                    getActivity().startService(intent);
                }

            }
        });

        myAdapter = new LocalGroupAdapter(getActivity(), new ArrayList<Track>());
        ActionSlideExpandableListView listViewLocal  = (ActionSlideExpandableListView) findViewById(R.id.list_expan_local);
        listViewLocal.setAdapter(myAdapter);

        // Starts the first search; later shows trigger it again through onHiddenChanged.
        refreash(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        refreash(hidden);

        super.onHiddenChanged(hidden);
    }


    /**
     * Hiding does nothing here. Showing starts a new search, and its result replaces the current
     * rows.
     */
    private void refreash(boolean hidden){

        if(!hidden){
            getData();
        }

    }

    private void getData(){

        // Results come back through UICallBack, and the true flag is handed to the task as given.
        new SearchLocalMusicTask(getActivity(), new UICallBack() {
            @Override
            public void callBack(Object responseJson) {

                // The callback's Object is cast to an ArrayList of Track, so the task has to
                // deliver that type.
                ArrayList<Track> list = (ArrayList<Track>)responseJson;

                myAdapter.setArrayList(list);

            }
        }, true).execute();
    }
}
