/*
 * Displays a theme list through ThemeAdapter that supports load-more but not pull-to-refresh.
 * Building the view loads the first batch right away, and each load-more request appends another
 * batch synchronously, with no network call, before ending the load-more state.
 */
package com.zalvilio.xjmusic.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.model.ThemeMode;
import com.zalvilio.xjmusic.ui.adapter.ThemeAdapter;
import com.zalvilio.xjmusic.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class ThemeListFragment extends Fragment implements XListView.IXListViewListener {
	private XListView listView;
	private ThemeAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = (XListView) inflater.inflate(R.layout.layout_xlist,null);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		// Refresh is disabled, which matches the empty onRefresh.
		listView.setPullRefreshEnable(false);
		List<ThemeMode> list = new ArrayList<ThemeMode>();
		adapter = new ThemeAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		getData();
		return listView;
	}

	// Appends nine placeholder themes sharing one image
	private void getData() {
		ArrayList<ThemeMode> themeLists = new ArrayList<ThemeMode>();
		String url = "http://media.example/music/chx.jpg";
		for (int i = 0; i < 9; i++) {
			ThemeMode theme = new ThemeMode();
			theme.setImgUrl(url);
			themeLists.add(theme);
		}
		adapter.addDataList(themeLists);
		// The data is appended synchronously, so the load-more state is ended right away; without
		// this the footer would stay in its loading state.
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
