/*
 * Feeds a list view with one row per Track, showing the track name and first artist, with the
 * artist in gray. Rows are recycled through a Holder kept in each view's tag. Clicking a row's
 * name area sends the whole list and the tapped position to PlayerService as a playlist command. A
 * long click passes the track's local stream URL to LocalMusicUtil.delMutiDatas. Each list mutator
 * ends with notifyDataSetChanged so the view redraws.
 */
package com.zalvilio.xjmusic.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilio.musicplayer.model.Track;
import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.service.PlayerService;
import com.zalvilio.xjmusic.util.AppMethod;
import com.zalvilio.xjmusic.util.LocalMusicUtil;
import com.zalvilio.xjmusic.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class LocalGroupAdapter extends BaseAdapter{

	/**
	 * The list is held by reference, so delAllData and addList also change the list the caller
	 * passed in.
	 */
	ArrayList<Track> arrayList;
	Context context;
	public ArrayList<Track> getArrayList() {
		return arrayList;
	}
	/**
	 * Clears and notifies only when the list has items, so an already empty list causes no redraw.
	 */
	public void delAllData(){
		if(!arrayList.isEmpty()){
			arrayList.clear();
			this.notifyDataSetChanged();
		}
	}
	/**
	 * Swaps in the new list rather than copying into the old one; getCount treats a null list as
	 * zero rows.
	 */
	public void setArrayList(ArrayList<Track> arrayList) {
		this.arrayList = arrayList;
		this.notifyDataSetChanged();
	}
	/**
	 * Appends in place; a null argument leaves the list and the view untouched.
	 */
	public void addList(List<Track> list ){
		if(list!=null){
			this.arrayList.addAll(list);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return arrayList ==null?0: arrayList.size();
	}
	
	public LocalGroupAdapter(Context context, ArrayList<Track> list ) {
		this.arrayList  = list;
		this.context =  context;
	}

	@Override
	public Track getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class Holder {
		View btn_add, btn_delete, btn_down,btn_order, btn_play,  btn_setring,btn_share;
		View vLayout;
		TextView tx_artist,tx_music_name;
		ImageView proPicImg;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_group_song2, null);
			holder = new Holder();
			holder.btn_add = convertView.findViewById(R.id.btn_add);
			holder.btn_delete = convertView.findViewById(R.id.btn_delete);
			holder.btn_down = convertView.findViewById(R.id.btn_down);
			holder.btn_order = convertView.findViewById(R.id.btn_order);
			holder.btn_play = convertView.findViewById(R.id.btn_play);
			holder.btn_setring = convertView.findViewById(R.id.btn_setring);
			holder.btn_share = convertView.findViewById(R.id.btn_share);
			
			holder.tx_artist = (TextView) convertView.findViewById(R.id.tx_artist);
			holder.tx_music_name = (TextView) convertView.findViewById(R.id.tx_music_name);
			holder.proPicImg = (ImageView) convertView.findViewById(R.id.proPicImg);
			holder.vLayout = convertView.findViewById(R.id.layout_normal_name);
			
			convertView .setTag(holder);

		} else {
			// A recycled row already carries its Holder in the tag, set when it was first
			// inflated.
			holder = (Holder) convertView.getTag();
		}
		final Track track = this.getItem(position);
		 
		// get(0) throws on an empty artist list. The catch logs the error, clears the artist line
		// and the row is still returned.
		try {

			TextUtil.setText(context, holder.tx_music_name, track.getName());
			TextUtil.setText(context, holder.tx_artist, track.getArtistList().get(0).getName(), Color.GRAY);
		} catch (Exception  e) {
			e.printStackTrace();
			holder.tx_artist.setText("");
		}
		// Listeners are replaced on every bind, so a recycled row acts on its current position and
		// track, not an earlier one.
		holder.vLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PlayerService.class);
				intent.setAction("com.zalvilio.musicplayer.musicservicecommand.playlist");
				// The list is read at click time through getArrayList and converted by
				// AppMethod.changeMode before going out as the "data" extra, next to the tapped
				// position as "index".
				intent.putExtra("data", AppMethod.changeMode( LocalGroupAdapter.this.getArrayList()));
				intent.putExtra("index", position);
				LocalGroupAdapter.this. context.startService(intent);
			}
		});

		holder.vLayout.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the row's click listener does not
				// also fire.
				LocalMusicUtil.delMutiDatas(context, track.getLocalStreamUrl());
				return true;
			}
		});

		return convertView;
	}

	
}
