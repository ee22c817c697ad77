/*
 * Feeds a list view with one row per Product, showing its name, its first artist in gray, and a
 * cover picture loaded by Universal Image Loader. Rows reuse a Holder stored in each view's tag.
 * Clicking a row's name area passes the current list and the tapped position to
 * ProductUtil.playProductList2. The constructor stores a type string, and the class defines
 * MYFAVOUR, MYLIST and SEARCH as string constants a caller can pass for it.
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
import com.zalvilio.xjmusic.util.ProductUtil;
import com.zalvilio.xjmusic.util.TextUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyGroupAdapter extends BaseAdapter{

	public static final String MYFAVOUR = "MYFAVOUR";
	public static final String MYLIST = "MYLIST";
	public static final String SEARCH = "SEARCH";
	private String type ;
	/**
	 * Held by reference, so delAllData and addList change the caller's own list.
	 */
	ArrayList<Product> arrayList;
	Context context;
	public ArrayList<Product> getArrayList() {
		return arrayList;
	}
	/**
	 * Clears and notifies only when there is something to remove.
	 */
	public void delAllData(){
		if(!arrayList.isEmpty()){
			arrayList.clear();
			this.notifyDataSetChanged();
		}
	}
	/**
	 * Replaces the backing list; a null list then makes getCount return zero.
	 */
	public void setArrayList(ArrayList<Product> arrayList) {
		this.arrayList = arrayList;
		this.notifyDataSetChanged();
	}
	/**
	 * Appends in place; null input leaves the list as it is.
	 */
	public void addList(List<Product> list ){
		if(list!=null){
			this.arrayList.addAll(list);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return arrayList ==null?0: arrayList.size();
	}
	
	public MyGroupAdapter(Context context, ArrayList<Product> list ,String type) {
		this.arrayList  = list;
		this.context =  context;
		this.type = type;
	}

	@Override
	public Product getItem(int position) {
		// Indexes the list directly, so the position must be below getCount.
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
		Holder holder;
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
			holder = (Holder) convertView.getTag();
		}
		Product track = this.getItem(position);
		 
 
		TextUtil.setText(context, holder.tx_music_name, track.getName());
		// The artist line is set only when at least one artist exists, so get(0) cannot throw;
		// otherwise it is cleared, so a reused row shows no earlier artist.
		if(track.getArtistList() != null&& !track.getArtistList().isEmpty()){
			TextUtil.setText(context, holder.tx_artist, track.getArtistList().get(0).getName(), Color.GRAY);
		} else {
			holder.tx_artist.setText("");
		}
		// Runs on every bind, recycled rows included, so the image view is pointed at the current
		// product's picture.
		ImageLoader.getInstance().displayImage(track.getProPic(),holder.proPicImg, R.drawable.album_img_default);
		
		// A new listener per bind captures this row's position, while getArrayList is read only
		// when the click happens.
		View.OnClickListener clickLister = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ProductUtil.playProductList2(context, getArrayList(), position);
			}
		};
		
		holder.vLayout.setOnClickListener(clickLister);

		return convertView;
	}

	
}
