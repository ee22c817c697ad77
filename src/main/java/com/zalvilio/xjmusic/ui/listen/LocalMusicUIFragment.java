/*
 * Shows the music tracks found on the device in a slide-expandable list, with a play-all button
 * and a per-row delete action. initUI wires the play-all button and the list actions, then calls
 * refreash(false) for the first load. onHiddenChanged repeats that load each time the fragment is
 * shown, and only hides the top bar when it is hidden. Each load runs a SearchLocalMusicTask whose
 * callback replaces the adapter's list, so the button and delete handlers act on whatever list the
 * last finished search set.
 */
package com.zalvilio.xjmusic.ui.listen;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.zalvilio.xjmusic.util.LocalMusicUtil;
import com.zalvilio.xjmusic.widget.slide.ActionSlideExpandableListView;

import java.util.ArrayList;

public class LocalMusicUIFragment extends BaseFragment {

	public static final String TAG = LocalMusicUIFragment.class.getName();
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
				// The listener reads myAdapter only at click time, so the adapter being created
				// after the listener is attached is fine.
				ArrayList<Track> arrayList = myAdapter.getArrayList();
				// A null or empty list makes the click do nothing; otherwise the whole list,
				// converted by AppMethod.changeMode, goes to PlayerService as the "data" extra of
				// a playlist action.
				if ((arrayList != null) && (arrayList.size() > 0)) {
					Intent intent = new Intent(getActivity(), PlayerService.class);
					intent.setAction("com.zalvilio.musicplayer.musicservicecommand.playlist");
					intent.putExtra("data", AppMethod.changeMode(arrayList));
					getActivity().startService(intent);
				}
			}
		});
		// Starts empty and is filled only when the search callback arrives, so play-all pressed
		// before then does nothing.
		myAdapter = new LocalGroupAdapter(getActivity(), new ArrayList<Track>());

		ActionSlideExpandableListView listView = (ActionSlideExpandableListView) findViewById(R.id.list_expan_local);
		listView.setAdapter(myAdapter);
		listView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {

			@Override
			public void onClick(View itemView, View clickedView, int position) {
				final int id = clickedView.getId();
				// position indexes the adapter's current list, which is also the list the row is
				// removed from below.
				Track track = myAdapter.getItem(position);
				switch (id) {
				case R.id.btn_delete:
					// track was taken before the removal, so it still refers to the deleted row. A
					// row with no local stream URL is only dropped from the list.
					myAdapter.getArrayList().remove(position);
					myAdapter.notifyDataSetChanged();
					if(!TextUtils.isEmpty(track.getLocalStreamUrl())){
						LocalMusicUtil.delMutiDatas(getActivity() ,track.getLocalStreamUrl());
					}
					break;
				}
			}
		}, R.id.btn_delete);
		refreash(false);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		refreash(hidden);
		super.onHiddenChanged(hidden);
	}

	/**
	 * Showing reloads the tracks and shows the top bar; hiding only hides the top bar and leaves
	 * the list as it is.
	 */
	private void refreash(boolean hidden) {
		if (!hidden) {
			getData();
			showTopBar(true, false);
		} else {
			hideTopBar();
		}
	}

	private void getData() {
		SearchLocalMusicTask task = new SearchLocalMusicTask(getActivity(), new UICallBack() {
			
			@Override
			public void callBack(Object responseJson) {
				// The task's result is cast to ArrayList<Track>, so the task must hand back that
				// type or the cast throws ClassCastException.
				myAdapter.setArrayList((ArrayList<Track>) responseJson);
			}

		}, false);
		task.execute();
	}
}
