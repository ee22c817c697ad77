/*
 * Shows a list of artists in an XListView that loads more on pull-up, with three region tabs and
 * three category buttons above it. currentArtist and currentSex hold the selection. A click that
 * changes either one clears the adapter and reloads through getData; a repeated click on the
 * current choice does nothing. getData appends nine sample entries that share one image address
 * and one name, then ends the list's load-more state, so each pull-up adds nine more rows.
 */
package com.zalvilio.xjmusic.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.model.ArtistMode;
import com.zalvilio.xjmusic.ui.adapter.ArtistAdapter;
import com.zalvilio.xjmusic.widget.XListView;

import java.util.ArrayList;

public class ArtistFragment extends Fragment implements XListView.IXListViewListener {
    /**
     * Category values for currentSex. SEX_ALL means no category button is picked, which is the
     * start state and the state after each region switch.
     */
    public static final int SEX_ALL = -1;
    public static final int SEX_MAN = 0;
    public static final int SEX_WOMEN = 1;
    public static final int SEX_TEAM = 2;

    /**
     * Region values for currentArtist, one per tab, each matching the line indicator shown under
     * that tab.
     */
    public static final int ARTIST_CHINESE = 0;
    public static final int ARTIST_KOREA = 1;
    public static final int ARTIST_WEST = 2;

    private XListView listView;
    private ArtistAdapter adapter;

    private int currentSex = SEX_ALL;//选择显示的性别
    private int currentArtist = ARTIST_CHINESE;//0 华语 1日韩 2欧美

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_artist, container, false);
        listView = ((XListView) root.findViewById(R.id.list_artist));

        // Pull-up loading reaches onLoadMore; pull-down refresh is turned off here, which pairs
        // with the empty onRefresh below.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        listView.setFocusable(false);
        // The switcher listeners are wired before the adapter exists. This works because a click
        // can only arrive after this method has returned and adapter has been assigned.
        initArtistSwitcher(root);
        ArrayList<ArtistMode> arrayList = new ArrayList<>();
        adapter = new ArtistAdapter(getActivity(), arrayList);
        listView.setAdapter(adapter);

        // getData must run after setAdapter, because it writes into adapter and calls
        // listView.stopLoadMore.
        getData();
        return root;
    }

    /**
     * Drops the rows shown so far before loading, so a new selection starts from an empty list
     * instead of appending to the old one.
     */
    private void refreshDataSet() {
        adapter.clear();
        getData();
    }

    private void getData() {
        ArrayList<ArtistMode> modes = new ArrayList<>();
        String url = "http://cdn.example/images/image3.jpg-thumb";
        // Nine entries per call: after the first load and two pull-ups, the list holds 27 rows.
        for (int i = 0; i < 9; i++) {
            ArtistMode artist = new ArtistMode();
            artist.setHeadUrl(url);
            artist.setName("示例歌手");
            modes.add(artist);
        }
        adapter.addDataList(modes);
        // Runs after every load, including the first one and those from refreshDataSet, to end
        // whatever load-more state the list is in.
        listView.stopLoadMore();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        getData();

    }

    /**
     * One listener serves the three region layouts and the three category images. The caption text
     * views and line indicators are captured as finals so the listener can relabel and highlight
     * them.
     */
    private void initArtistSwitcher(View root) {
        final TextView tx_artist_man = (TextView) root.findViewById(R.id.tx_artist_man);
        final TextView tx_artist_women = (TextView) root.findViewById(R.id.tx_artist_women);
        final TextView tx_artist_team = (TextView) root.findViewById(R.id.tx_artist_team);
        final View view_line_chinese = root.findViewById(R.id.view_line1);
        final View view_line_korea = root.findViewById(R.id.view_line2);
        final View view_line_west = root.findViewById(R.id.view_line3);
        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.layout_chinese_artist:
                        // Switching region shows only that tab's line, relabels the three category
                        // captions for the region, resets the category to SEX_ALL and reloads.
                        if (currentArtist != ARTIST_CHINESE) {
                            view_line_chinese.setVisibility(View.VISIBLE);
                            view_line_korea.setVisibility(View.INVISIBLE);
                            view_line_west.setVisibility(View.INVISIBLE);

                            tx_artist_man.setText("华语男歌手");
                            tx_artist_women.setText("华语女歌手");
                            tx_artist_team.setText("华语组合");
                            currentArtist = ARTIST_CHINESE;
                            currentSex = SEX_ALL;
                            refreshDataSet();
                        }
                        break;
                    case R.id.layout_korea_artist:
                        if (currentArtist != ARTIST_KOREA) {
                            view_line_chinese.setVisibility(View.INVISIBLE);
                            view_line_korea.setVisibility(View.VISIBLE);
                            view_line_west.setVisibility(View.INVISIBLE);
                            tx_artist_man.setText("日韩男歌手");
                            tx_artist_women.setText("日韩女歌手");
                            tx_artist_team.setText("日韩组合");
                            currentArtist = ARTIST_KOREA;
                            currentSex = SEX_ALL;
                            refreshDataSet();
                        }
                        break;
                    case R.id.layout_west_artist:
                        if (currentArtist != ARTIST_WEST) {
                            view_line_chinese.setVisibility(View.INVISIBLE);
                            view_line_korea.setVisibility(View.INVISIBLE);
                            view_line_west.setVisibility(View.VISIBLE);
                            tx_artist_man.setText("欧美男歌手");
                            tx_artist_women.setText("欧美女歌手");
                            tx_artist_team.setText("欧美组合");
                            currentArtist = ARTIST_WEST;
                            currentSex = SEX_ALL;
                            refreshDataSet();
                        }
                        break;
                    // The category buttons only change currentSex; the region and its captions
                    // stay as they are.
                    case R.id.iv_artist_man:
                        if (currentSex != SEX_MAN) {
                            currentSex = SEX_MAN;
                            refreshDataSet();
                        }
                        break;
                    case R.id.iv_artist_women:
                        if (currentSex != SEX_WOMEN) {
                            currentSex = SEX_WOMEN;
                            refreshDataSet();
                        }
                        break;
                    case R.id.iv_artist_team:
                        if (currentSex != SEX_TEAM) {
                            currentSex = SEX_TEAM;
                            refreshDataSet();
                        }
                        break;
                }
            }
        };
        root.findViewById(R.id.iv_artist_man).setOnClickListener(clickListener);
        root.findViewById(R.id.iv_artist_team).setOnClickListener(clickListener);
        root.findViewById(R.id.iv_artist_women).setOnClickListener(clickListener);
        root.findViewById(R.id.layout_chinese_artist).setOnClickListener(clickListener);
        root.findViewById(R.id.layout_korea_artist).setOnClickListener(clickListener);
        root.findViewById(R.id.layout_west_artist).setOnClickListener(clickListener);


    }
}
