/*
 * Backs a list of Product tracks and shows each track's name, first artist and cover picture in
 * the shared song-row layout. The adapter holds the list by reference: setArrayList swaps it,
 * addList appends to it and delAllData empties it, and each then calls notifyDataSetChanged.
 * Callers that edit the list from getArrayList directly must notify on their own. Rows are
 * inflated once and reused through a holder kept in the view's tag.
 */
package com.zalvilio.xjmusic.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.model.Product;
import com.zalvilio.xjmusic.util.TextUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BOXDeatailGroupAdapter extends BaseAdapter {
	public static final String NORMAL = "NORMAL";
	public static final String MUSIC_BOX = "MUSIC_BOX";
	ArrayList<Product> arrayList;

	public ArrayList<Product> getArrayList() {
		return arrayList;
	}

	/**
	 * Skips both the clear and the refresh when the list is already empty.
	 */
	public void delAllData() {
		if (!arrayList.isEmpty()) {
			arrayList.clear();
			notifyDataSetChanged();
		}
	}

	Context context;

	public void setArrayList(ArrayList<Product> arrayList) {

		// Keeps the caller's list object itself and refreshes the view at once.
		this.arrayList = arrayList;
		notifyDataSetChanged();
	}

	/**
	 * Appends into the current list object, so anyone holding that list sees the new items too. A
	 * null argument does nothing.
	 */
	public void addList(List<Product> list) {
		if (list != null) {
			arrayList.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows.
		return arrayList == null ? 0 : arrayList.size();
	}

	public BOXDeatailGroupAdapter(Context context, ArrayList<Product> arrayList) {
		super();
		this.arrayList = arrayList;
		this.context = context;
		type = NORMAL;

	}

	public BOXDeatailGroupAdapter(Context context, ArrayList<Product> arrayList, String type) {
		super();
		this.arrayList = arrayList;
		this.context = context;
		this.type = type;
	}

	@Override
	public Product getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private String type;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_group_song2, null);
			// The button views are kept in the holder, but getView binds only the name, artist and
			// picture views.
			Holder holder = new Holder();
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
			convertView.setTag(holder);
		}
		Product track = getItem(position);
		Holder holder = (Holder) convertView.getTag();
		TextUtil.setText(context, holder.tx_music_name, track.getName());
		// Only the first artist is shown, in grey #888888. With no artist list, or an empty one,
		// the text is cleared so a recycled row does not keep the previous track's artist.
		if ((null != track.getArtistList()) && !track.getArtistList().isEmpty())
			TextUtil.setText(context, holder.tx_artist, track.getArtistList().get(0).getName(), Color.parseColor("#888888"));
		else
			holder.tx_artist.setText("");
		ImageLoader.getInstance().displayImage(track.getProPic(), holder.proPicImg, R.drawable.album_img_default);
		return convertView;
	}

	class Holder {
		ImageView proPicImg;
		TextView tx_music_name;
		TextView tx_artist;
		View btn_down;
		View btn_add;
		View  btn_delete;
		View btn_share;
		View btn_play;
		View btn_setring;
		View btn_order;

	}

}
