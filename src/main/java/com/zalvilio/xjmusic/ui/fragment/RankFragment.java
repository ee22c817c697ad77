/*
 * Shows a rank list that starts with nine in-code entries and grows by nine each time the user
 * pulls to load more. getData builds the entries, appends them through RankAdapter.addDataList and
 * then ends the XListView's load-more state.
 */
package com.zalvilio.xjmusic.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.model.RankMode;
import com.zalvilio.xjmusic.ui.adapter.RankAdapter;
import com.zalvilio.xjmusic.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行
 *
 */
public class RankFragment extends Fragment implements XListView.IXListViewListener{
	private XListView listView;
	private RankAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		listView = (XListView) inflater.inflate(R.layout.layout_xlist, null);
		listView.setXListViewListener(this);
		// Load-more is on and pull-to-refresh is off, so growth comes only through onLoadMore.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		List<RankMode> data = new ArrayList<RankMode>();
		adapter = new RankAdapter(getActivity(), data);
		listView.setAdapter(adapter);
		
		getData();
		return listView;
	}
	
	private void getData() {
		ArrayList<RankMode> dataList = new ArrayList<RankMode>();
		String [] imgUrls = new String[]{"http://media.example/music/chx.jpg",
				"http://media.example/music/chx.jpg",
				"http://media.example/music/chx.jpg",
				"http://media.example/music/chx.jpg",
				"http://media.example/music/chx.jpg",
				"http://media.example/music/chx.jpg",
				"http://media.example/music/chx.jpg",
				"http://media.example/music/chx.jpg",
				"http://media.example/music/chx.jpg"};
		// The bound 9 matches the nine URLs above, and every entry gets the same image. After two
		// load-more pulls the adapter holds 9 + 9 + 9 = 27 entries.
		for(int i=0; i<9; i++){
			RankMode rank = new RankMode();
			rank.setImgUrl(imgUrls[i]);
			dataList.add(rank);
		}
		adapter.addDataList(dataList);
		// Runs after every fill, the first included, so the list leaves its loading state.
		listView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		getData();
	}
}
