/*
 * Supplies grid cells for MainRecommendMode items, each a new ImageView that shows the item's
 * drawable resource stretched to a fixed size. The size is computed once in the constructor from
 * the screen width. The item's id is stored as the view's tag. convertView is not reused, so every
 * getView call builds a fresh ImageView.
 */
package com.zalvilio.xjmusic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.model.MainRecommendMode;

import java.util.ArrayList;

public class MainRecomendGridAdapter extends BaseAdapter implements View.OnClickListener{
	private ArrayList<MainRecommendMode> arrayList;
	private Context context;
	private int width,height,dp4;
	private LayoutInflater inflater;
	
	public MainRecomendGridAdapter(Context context,
			ArrayList<MainRecommendMode> arrayList) {
		this.arrayList = arrayList;
		this.context = context;
		// Screen width minus 16dp, where +0.5f rounds to the nearest pixel: a 1080px screen at
		// density 3 gives 1080 - 48 = 1032.
		width = context.getResources().getDisplayMetrics().widthPixels - (int)(context.getResources().getDisplayMetrics().density * 16 + 0.5f) ;
		// Height is taken from the full padded width before it is halved: 1032 * 10 / 35 gives
		// 294, then width becomes 516.
		height = width *  10 / 35;
		width = width / 2 ;
		dp4 = (int)(context.getResources().getDisplayMetrics().density * 4+0.5f );
	}
	
	@Override
	public int getCount() {
		return arrayList != null?arrayList.size():0;
	}

	@Override
	public MainRecommendMode getItem(int position) {
		return arrayList!=null?arrayList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(inflater == null)  {
			inflater = LayoutInflater.from(context);
			 
		}
		inflater.inflate(R.layout.activity_main, null);
		
		MainRecommendMode mainRecommendMode = getItem(position);
		
		ImageView imageView = new ImageView(context);
		 
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, height);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(params);
		imageView.setImageResource(mainRecommendMode.getIc_res());
		// onClick reads this tag back and casts it to Integer.
		imageView.setTag(mainRecommendMode.getId());
		
		return imageView;
	}

    public void addList(ArrayList<MainRecommendMode> list){
    	if(arrayList!=null && list  != null){
    		arrayList.addAll(list);
    		this.notifyDataSetChanged();
    	}
    	
    }
	@Override
	public void onClick(View v) {
		int id = (Integer) v.getTag();
		switch (id) {
		}
		
	}

 
  
	
}
