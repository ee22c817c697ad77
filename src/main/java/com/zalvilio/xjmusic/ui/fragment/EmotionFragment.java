/*
 * Shows a grid of emotion entries filled with local placeholder items. onCreateView inflates the
 * grid and attaches an adapter over an empty list. getData then appends the placeholders through
 * that adapter.
 */
package com.zalvilio.xjmusic.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.model.EmotionMode;
import com.zalvilio.xjmusic.ui.adapter.EmotionGridAdapter;

import java.util.ArrayList;

public class EmotionFragment extends Fragment {

	private EmotionGridAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		GridView fragment_emotion = (GridView) inflater.inflate(R.layout.fragment_emotion, null, false);
		ArrayList<EmotionMode> arrayList = new ArrayList<EmotionMode>();
		adapter = new EmotionGridAdapter(getActivity(), arrayList);
		fragment_emotion.setAdapter(adapter);
		getData();
		return fragment_emotion;
	}
	
	
	/**
	 * Builds nine entries that share one cover image URL and have an empty name and id, then
	 * appends them to the adapter in a single call.
	 */
	private void getData() {
		ArrayList<EmotionMode> modes = new ArrayList<EmotionMode>();
		String url = "http://images.example/music/cover.jpg";
		for (int i = 0; i <9; i++) {
			EmotionMode emotion = new EmotionMode();
			emotion.setUrl(url);
			emotion.setName("");
			emotion.setId("");
			modes.add(emotion);
		}
		adapter.addList(modes);
	}

}
