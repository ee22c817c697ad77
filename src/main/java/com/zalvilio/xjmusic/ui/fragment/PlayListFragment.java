/*
 * Lists the tracks of the current play list from MusicPlayerUtil and lets the user play them all,
 * play one, or remove one from the shown list. onCreateView creates an empty adapter, fills it
 * through initList, then wires the play-all bar and the per-row actions to that same adapter. The
 * play-all bar sends the adapter's whole current list to PlayerService, so rows deleted here are
 * left out of what it sends.
 */
package com.zalvilio.xjmusic.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvilio.musicplayer.model.Track;
import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.service.PlayerService;
import com.zalvilio.xjmusic.util.AppMethod;
import com.zalvilio.xjmusic.util.MusicPlayerUtil;
import com.zalvilio.xjmusic.widget.slide.ActionSlideExpandableListView;

import java.util.ArrayList;

/**
 * 选定播放列表
 *
 */
public class PlayListFragment extends Fragment{
	/**
	 * A field because both click listeners read or edit the adapter's list after onCreateView
	 * returns.
	 */
	private MyAdapter myAdapter;	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_group, null);
		LinearLayout playAllLayout = (LinearLayout) view.findViewById(R.id.playAllLayout);
		playAllLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ArrayList<Track> arrayList = myAdapter.getArrayList();
				// Nothing is sent when the list is empty, for example when there was no play list
				// to load.
				if(arrayList!=null && arrayList.size()>0){
					Intent intent = new Intent(getActivity(), PlayerService.class);
					intent.setAction("com.zalvilio.musicplayer.musicservicecommand.playlist");
					// The list passes through AppMethod.changeMode before it goes into the "data"
					// extra of the playlist action.
					intent.putExtra("data", AppMethod.changeMode(arrayList));
					getActivity().startService(intent);
				}
			}
		});
		  
		  // The adapter has to exist before initList, which appends into its list; starting from
		  // an empty list rather than null keeps addList from failing.
		  myAdapter=	new MyAdapter(new ArrayList<Track>());
		  initList();
		  ActionSlideExpandableListView listView =(ActionSlideExpandableListView) view.findViewById(R.id.list_expan);
		  listView.setAdapter(myAdapter);
		  // Only btn_play and btn_delete are handed over with the listener, matching the two cases
		  // of the switch.
		  listView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
				
				
				@Override
				public void onClick(View itemView, View clickedView, int position) {
							final int id = clickedView.getId();
							final Track track = myAdapter.getItem(position);
							switch (id) {
							case R.id.btn_delete:
								// The loaded tracks were copied into this list by addAll, so this
								// removes the row only from the adapter's list, not from the play
								// list object it was filled from.
								myAdapter.arrayList.remove(position); 
								myAdapter.notifyDataSetChanged();
								break;
							case R.id.btn_play:
								Intent intent = new Intent(getActivity(), PlayerService.class);
								intent.setAction("com.zalvilio.musicplayer.musicservicecommand.addplay");
								intent.putExtra("data", track);
								getActivity().startService(intent);
								break;
							
							}
			
				
				}
		},R.id.btn_play,R.id.btn_delete);
		
		return view;
	}
	

	
	private void initList() {
  	  // With a play list present its track list is appended, and the cast needs that list to be an
  	  // ArrayList; with none the adapter stays empty.
  	  if(MusicPlayerUtil.getPlayList()!=null)
  	  		myAdapter.addList((ArrayList<Track>) MusicPlayerUtil.getPlayList().getTrackList());
    }

	class MyAdapter extends BaseAdapter {

		ArrayList<Track> arrayList;

		public ArrayList<Track> getArrayList() {
			return arrayList;
		}

		public void setArrayList(ArrayList<Track> arrayList) {
			this.arrayList = arrayList;
			notifyDataSetChanged();
		}

		public void addList(ArrayList<Track> arrayList) {
			if (arrayList != null) {
				this.arrayList.addAll(arrayList);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return arrayList==null?0:arrayList.size();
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// New rows are inflated from item_group_song with their views cached in a Holder, and
			// recycled rows reuse that Holder through the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_group_song, null);
				Holder holder = new Holder();
				holder.tx_music_name = (TextView) convertView
						.findViewById(R.id.tx_music_name);
				holder.tx_artist = (TextView) convertView
						.findViewById(R.id.tx_artist);
				  holder.btn_add=convertView.findViewById(R.id.btn_add);
			      holder.btn_delete=convertView.findViewById(R.id.btn_delete);
			      holder.btn_down=convertView.findViewById(R.id.btn_down);
			      holder.btn_order=convertView.findViewById(R.id.btn_order);
			      holder.btn_play=convertView.findViewById(R.id.btn_play);
			      holder.btn_share=convertView.findViewById(R.id.btn_share);
			      holder.btn_setring=convertView.findViewById(R.id.btn_setring);
				convertView.setTag(holder);
			}
			Track track = getItem(position);
			Holder holder = (Holder) convertView.getTag();
				// Name and artist come from the track, and the artist line is drawn in gray below.
				holder.tx_music_name.setText(track.getName());
				holder.tx_artist.setText(track.getArtistName());
			holder.tx_music_name.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Fonts/1.ttf"));
			holder.tx_artist.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Fonts/1.ttf"));
			holder.tx_artist.setTextColor(Color.GRAY);
			return convertView;
		}

		class Holder {
			TextView tx_music_name;
			TextView tx_artist;
		
			View  btn_add
			,btn_delete
			,btn_down
			,btn_order
			,btn_play
			,btn_setring
			,btn_share;
		}

	}

	

}
