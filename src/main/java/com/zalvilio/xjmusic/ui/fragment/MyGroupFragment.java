/*
 * Shows a fixed, in-code list of three tracks in a sliding, expandable list and turns taps on each
 * row's action buttons into player, ringtone, download or screen-opening calls. onCreateView
 * builds the adapter from getData, which wraps initMusicListData, and then attaches an action
 * listener that reads rows through that same adapter. The listener and the adapter share the
 * adapter's arrayList, so a delete edits that list in place and then asks the list to redraw. Rows
 * show only a numbered label, while the track data is used by the button actions.
 */
package com.zalvilio.xjmusic.ui.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvilio.musicplayer.model.Album;
import com.zalvilio.musicplayer.model.Artist;
import com.zalvilio.musicplayer.model.Lyric;
import com.zalvilio.musicplayer.model.Track;
import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.model.Product;
import com.zalvilio.xjmusic.service.PlayerService;
import com.zalvilio.xjmusic.ui.activity.GroupActivity;
import com.zalvilio.xjmusic.ui.activity.OrderRingActivity;
import com.zalvilio.xjmusic.util.AppMethod;
import com.zalvilio.xjmusic.util.LocalMusicUtil;
import com.zalvilio.xjmusic.widget.slide.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class MyGroupFragment extends Fragment {
	
	/**
	 * Kept as a field because the action listener created in onCreateView looks up and deletes
	 * rows through it after onCreateView has returned.
	 */
	private MyAdapter myAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_group, null);
		 // The random-play bar of the shared fragment_group layout is hidden on this screen.
		 view.findViewById(R.id.layout_random_play).setVisibility(View.GONE);
		  ActionSlideExpandableListView listView =(ActionSlideExpandableListView) view.findViewById(R.id.list_expan);
		  myAdapter = new MyAdapter(getData());
		  listView.setAdapter(myAdapter);
		  
		  // The ids passed after the listener (btn_play, btn_open, btn_delete) are handed to the
		  // list view together with it, and the switch below dispatches on which clicked view's id
		  // matched.
		  listView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
			
		
			@Override
			public void onClick(View itemView, View clickedView, int position) {
						final int id = clickedView.getId();
						// The track is read before the switch so every branch sees the row's data,
						// including delete, which then removes that same position.
						final Track track = myAdapter.getItem(position);
						switch (id) {
						case R.id.btn_play:
							Intent play = new Intent(getActivity(), PlayerService.class);
							// PlayerService gets the addplay action with this single track in the
							// "data" extra.
							play.setAction("com.zalvilio.musicplayer.musicservicecommand.addplay");
							play.putExtra("data", track);
							getActivity().startService(play);
							break;
						case R.id.btn_delete:
							// Removes by index from the adapter's own list, and the notify call
							// that follows is what makes the list stop drawing the removed row.
							// For example, deleting position 1 of three rows moves the former row
							// 2 to position 1.
							myAdapter.arrayList.remove(position);
							myAdapter.notifyDataSetChanged();
							break;
						case R.id.btn_open:
							Intent intent = new Intent(getActivity(), GroupActivity.class);
							intent.putExtra("groupType", GroupFragment.TYPE_MY_GROUP);
							startActivity(intent);
							break;
						case R.id.btn_setring:// 设为铃声
							// A ringtone is set only when the track has a non-empty local file
							// path; otherwise the tap does nothing.
							if(!TextUtils.isEmpty(track.getLocalStreamUrl())){
							LocalMusicUtil.setMyRingtone(getActivity(),
									track.getLocalStreamUrl());
							}
							break;
						case R.id.btn_down:
							// The track is passed on as a Product, so this branch needs the row's
							// Track to be a Product instance.
							AppMethod.downProduc(getActivity(), (Product)track);
							break;
						case R.id.btn_order:
							// Opens OrderRingActivity with no extras, so it gets nothing about the
							// tapped track.
							Intent orderIntent = new Intent(getActivity(),OrderRingActivity.class);									
							getActivity().startActivity(orderIntent);
							break;
						}
		
			
			}
		},R.id.btn_play,R.id.btn_open,R.id.btn_delete);
		
		return view;
	}

	class MyAdapter extends BaseAdapter {

		ArrayList<Track> arrayList;

		public ArrayList<Track> getArrayList() {
			return arrayList;
		}

		/**
		 * Swaps in the given list object itself and redraws at once.
		 */
		public void setArrayList(ArrayList<Track> arrayList) {
			this.arrayList = arrayList;
			notifyDataSetChanged();
		}

		/**
		 * A null argument is ignored; otherwise the tracks are appended to the current list, which
		 * must already be non-null.
		 */
		public void addList(ArrayList<Track> arrayList) {
			if (arrayList != null) {
				this.arrayList.addAll(arrayList);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		public MyAdapter(ArrayList<Track> arrayList) {
			super();
			this.arrayList = arrayList;
		}

		@Override
		public Track getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, so ids shift when a row above is deleted.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated and given a Holder; a recycled row reuses the Holder kept in
			// its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_my_group, null);
				Holder holder = new Holder();
				holder.tx_music_name = (TextView) convertView
						.findViewById(R.id.tx_music_name);
				convertView.setTag(holder);
			}
			Track track = getItem(position);
			Holder holder = (Holder) convertView.getTag();
				// The label is a fixed prefix followed by the position, e.g. the third row shows
				// the prefix then 2; the track's name is not shown.
				holder.tx_music_name.setText("默认"+position);
			
			// The font is loaded from assets on every bind.
			holder.tx_music_name.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Fonts/1.ttf"));
			return convertView;
		}

		class Holder {
			TextView tx_music_name;
			TextView tx_artist;

		}

	}
	
	private ArrayList<Track> getData(){
		// The cast holds because initMusicListData builds an ArrayList.
		return  (ArrayList<Track>) initMusicListData();
   }
	
	/**
	 * Builds three tracks, each with one artist, an album that shares the same artist list object,
	 * a stream URL, a network lyric URL and an album number of 1, and returns them in id order
	 * 101, 102, 103.
	 */
	private List<Track> initMusicListData(){
		 List<Track> trackList = new ArrayList<Track>();
		 Track track1 = new Track();
		 track1.setId("101");
		 track1.setName("大约在冬季");
		 track1.setStreamUrl("http://media.example/music/dayzdj.mp3");
		 track1.setNumAlbum(1);
		 List<Artist> artistList = new ArrayList<Artist>();
		 Artist artist1 = new Artist();
		 artist1.setId("301");
		 artist1.setName("齐秦");
		 artist1.setImageUrls("http://media.example/music/qj.jpg");
		 artistList.add(artist1);
		 Album album = new Album();
		 album.setId("201");
		 album.setName("未知");
		 album.setArtistList(artistList);
		 track1.setArtistList(artistList);
		 track1.setAlbum(album);
		 
		 Track track2 = new Track();
		 track2.setId("102");
		 track2.setName("最浪漫的事");
		 track2.setStreamUrl("http://media.example/music/zhuilmds.mp3");
		 track2.setNumAlbum(1);
		 List<Artist> artistList2 = new ArrayList<Artist>();
		 Artist artist2 = new Artist();
		 artist2.setId("302");
		 artist2.setName("赵泳华");
		 artist2.setImageUrls("http://media.example/music/zyh.jpg");
		 artistList2.add(artist2);
		 Album album2 = new Album();
		 album2.setId("202");
		 album2.setName("未知");
		 album2.setArtistList(artistList2);
		 track2.setArtistList(artistList2);
		 track2.setAlbum(album2);
		 
		 Track track3 = new Track();
		 track3.setId("103");
		 track3.setName("千千阙歌");
		 track3.setStreamUrl("http://media.example/music/qianqjg.mp3");
		 track3.setNumAlbum(1);
		 List<Artist> artistList3 = new ArrayList<Artist>();
		 Artist artist3 = new Artist();
		 artist3.setId("303");
		 artist3.setName("陈慧娴");
		 artist3.setImageUrls("http://media.example/music/chx.jpg");
		 artistList3.add(artist3);
		 Album album3 = new Album();
		 album3.setId("203");
		 album3.setName("未知");
		 album3.setArtistList(artistList3);
		 track3.setArtistList(artistList3);
		 track3.setAlbum(album3);
		 
		 Lyric lyric1 = new Lyric();
		 lyric1.setNetUrl("http://media.example/music/dayzdj.lrc");
		 
		 Lyric lyric2 = new Lyric();
		 lyric2.setNetUrl("http://media.example/music/zhuilmds.lrc");
		 
		 Lyric lyric3 = new Lyric();
		 lyric3.setNetUrl("http://media.example/music/qianqjg.lrc");
		 
		 track1.setLyric(lyric1);
		 track2.setLyric(lyric2);
		 track3.setLyric(lyric3);
		 
		 trackList.add(track1);
		 trackList.add(track2);
		 trackList.add(track3);
		 
		 return trackList;
	 }

}
