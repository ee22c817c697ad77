/*
 * Backs a list of billboard music entries drawn in the shared song-row layout, with a name and
 * picture only. The list is held by reference: setArrayList swaps it, addList appends a non-null
 * list and delAllData empties it, and each refreshes the view. Edits made straight to the list
 * returned by getArrayList need a manual notify. Each row is inflated once, and its child views
 * are kept in a holder on the view's tag for reuse.
 */
package com.zalvilio.xjmusic.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.model.BillBoardMusicModel;
import com.zalvilio.xjmusic.util.TextUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BOXGroupAdapter extends BaseAdapter {
	public static final String NORMAL = "NORMAL";
	public static final String MUSIC_BOX = "MUSIC_BOX";
	ArrayList<BillBoardMusicModel> arrayList;

	public ArrayList<BillBoardMusicModel> getArrayList() {
		return arrayList;
	}

	/**
	 * Does nothing when the list is already empty, so no extra refresh is sent.
	 */
	public void delAllData() {
		if (!arrayList.isEmpty()) {
			arrayList.clear();
			notifyDataSetChanged();
		}
	}

	Context context;

	public void setArrayList(ArrayList<BillBoardMusicModel> arrayList) {

		// Stores the given list object itself, so later changes to it by the caller show up after
		// a notify.
		this.arrayList = arrayList;
		notifyDataSetChanged();
	}

	public void addList(List<BillBoardMusicModel> list) {
		// Items go into the existing list object, which the caller may also hold.
		if (list != null) {
			arrayList.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Reports zero rows while no list is set.
		return arrayList == null ? 0 : arrayList.size();
	}

	public BOXGroupAdapter(Context context, ArrayList<BillBoardMusicModel> arrayList) {
		super();
		this.arrayList = arrayList;
		this.context = context;
		type = NORMAL;

	}

	public BOXGroupAdapter(Context context, ArrayList<BillBoardMusicModel> arrayList, String type) {
		super();
		this.arrayList = arrayList;
		this.context = context;
		this.type = type;
	}

	@Override
	public BillBoardMusicModel getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private String type;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Only new rows look up their child views. Reused rows get their holder back from the tag
		// below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_group_song2, null);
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
		BillBoardMusicModel track = getItem(position);
		Holder holder = (Holder) convertView.getTag();
		// TextUtils.isEmpty treats null and "" alike, so either one falls back to getMusicName.
		// For example, an entry with a null getMusicNameWy shows getMusicName.
		if (!TextUtils.isEmpty(track.getMusicNameWy())) {
			TextUtil.setText(context, holder.tx_music_name, track.getMusicNameWy());
		} else {
			TextUtil.setText(context, holder.tx_music_name, track.getMusicName());

		}
		// Hidden on every bind, so no row in this list shows an artist line.
		holder.tx_artist.setVisibility(View.GONE);
		ImageLoader.getInstance().displayImage(track.getMusicImg(), holder.proPicImg, R.drawable.box_default);
		return convertView;
	}

	class Holder {
		ImageView proPicImg;
		TextView tx_music_name;
		TextView tx_artist;
		View btn_down;
		View btn_add;
		View btn_delete;
		View btn_share;
		View btn_play;
		View btn_setring;
		View btn_order;

	}

}
