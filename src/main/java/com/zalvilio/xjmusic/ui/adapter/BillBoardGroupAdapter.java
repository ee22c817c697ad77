/*
 * Backs a billboard song list, showing each entry's name, singer and picture in the shared
 * song-row layout. Tapping a row's name area converts the whole current list to Product objects
 * and starts playback at that row through ProductUtil. The list is held by reference and replaced,
 * appended to or cleared through setArrayList, addList and delAllData, each of which refreshes the
 * view. Rows reuse a holder kept in the view's tag.
 */
package com.zalvilio.xjmusic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.model.BillBoardMusicModel;
import com.zalvilio.xjmusic.model.Product;
import com.zalvilio.xjmusic.util.ModelChangeUtil;
import com.zalvilio.xjmusic.util.ProductUtil;
import com.zalvilio.xjmusic.util.TextUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BillBoardGroupAdapter extends BaseAdapter {
	ArrayList<BillBoardMusicModel> arrayList;

	public ArrayList<BillBoardMusicModel> getArrayList() {
		return arrayList;
	}

	/**
	 * Leaves an already empty list untouched and sends no refresh.
	 */
	public void delAllData() {
		if (!arrayList.isEmpty()) {
			arrayList.clear();
			notifyDataSetChanged();
		}
	}

	Context context;

	public void setArrayList(ArrayList<BillBoardMusicModel> arrayList) {

		// Holds the given list itself. The click handler reads this field at tap time, so swapping
		// the list changes what gets played.
		this.arrayList = arrayList;
		notifyDataSetChanged();
	}

	public void addList(List<BillBoardMusicModel> list) {
		// A null list is ignored, and other items are appended to the list object in place.
		if (list != null) {
			arrayList.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Zero rows until a list is set.
		return arrayList == null ? 0 : arrayList.size();
	}

	public BillBoardGroupAdapter(Context context, ArrayList<BillBoardMusicModel> arrayList) {
		super();
		this.arrayList = arrayList;
		this.context = context;
	}

	private String type;  

	@Override
	public BillBoardMusicModel getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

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
			// The name area is the tap target that starts playback.
			holder.vLayout = convertView.findViewById(R.id.layout_normal_name);
			convertView.setTag(holder);
		}
		BillBoardMusicModel track = getItem(position);
		Holder holder = (Holder) convertView.getTag();
		// Prefers getMusicNameWy whenever it is not the empty string, and otherwise uses
		// getMusicName. The singer line below follows the same rule.
		if (!track.getMusicNameWy().equals("")) {
			TextUtil.setText(context, holder.tx_music_name, track.getMusicNameWy());
		} else {
			TextUtil.setText(context, holder.tx_music_name, track.getMusicName());
		}
		if (!track.getSingerNameWy().equals("")) {
			TextUtil.setText(context, holder.tx_artist, track.getSingerNameWy());
		} else {
			TextUtil.setText(context, holder.tx_artist, track.getSingerName());
		}
		// Loads the entry's picture, passing album_img_default along with the URL.
		ImageLoader.getInstance().displayImage(track.getMusicImg(), holder.proPicImg, R.drawable.album_img_default);
		// A fresh listener is set on every bind, so a recycled row plays from its current
		// position, not from the one it was first built for.
		holder.vLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Converts the full current list on each tap and passes the tapped position. For
				// example, tapping the third row hands over every entry with position 2.
				List<Product> pros = ModelChangeUtil.BillBoardMusicModel2ProductList(getArrayList());
				ProductUtil.playProductList(context, pros, position); 
			}
		});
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
		View vLayout;

	}

}
