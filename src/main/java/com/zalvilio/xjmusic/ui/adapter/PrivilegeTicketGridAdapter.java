/*
 * Provides square grid cells for PrivilegeTicketMode entries, each a new ImageView stretched to
 * fit and filled asynchronously by Universal Image Loader from the entry's picture URL. The side
 * length is computed once in the constructor: a third of the screen width after 16dp of padding.
 * addList appends to the held list only when both lists are non-null.
 */
package com.zalvilio.xjmusic.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.model.PrivilegeTicketMode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeTicketGridAdapter extends BaseAdapter {
	private ArrayList<PrivilegeTicketMode> arrayList;
	private Context context;
	private int width,dp4;
	private LayoutInflater inflater;
	
	public PrivilegeTicketGridAdapter(Context context,
			ArrayList<PrivilegeTicketMode> arrayList) {
		this.arrayList = arrayList;
		this.context = context;
		// Subtracts 16dp, rounded to the nearest pixel by +0.5f: a 1080px screen at density 3
		// gives 1032.
		width = context.getResources().getDisplayMetrics().widthPixels - (int)(context.getResources().getDisplayMetrics().density * 16 + 0.5f) ;
		// A third of the padded width, so 1032 gives 344px per cell.
		width = width / 3 ;
		dp4 = (int)(context.getResources().getDisplayMetrics().density * 4+0.5f );
	}
	
	@Override
	public int getCount() {
		return arrayList != null?arrayList.size():0;
	}

	@Override
	public PrivilegeTicketMode getItem(int position) {
		return arrayList!=null?arrayList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(inflater == null)  {
			inflater = LayoutInflater.from(context);
		}
		inflater.inflate(R.layout.activity_main, null);
		
		PrivilegeTicketMode ticketMode = getItem(position);
		
		ImageView imageView = new ImageView(context);
		 
		// The same value is used for width and height, so every cell is square.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, width);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(params);
		ImageLoader.getInstance().displayImage(ticketMode.getPicUrl(), imageView);
		
		return imageView;
	}

    public void addList(List<PrivilegeTicketMode> list){
    	if(arrayList!=null && list  != null){
    		arrayList.addAll(list);
    		this.notifyDataSetChanged();
    	}
    	
    }
}
