/*
 * Builds grid cells for BillBoardIndexMusicModel entries, each a new ImageView that Universal
 * Image Loader fills asynchronously from the entry's image URL. The cell size is derived once from
 * the screen width in the constructor, and the entry's music id goes into the view's tag.
 * MusicBoardIndexAdapter creates one of these for each board row and passes it that board's music
 * list.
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
import com.zalvilio.xjmusic.model.BillBoardIndexMusicModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MusicBoardGridAdapter extends BaseAdapter implements View.OnClickListener{
	private ArrayList<BillBoardIndexMusicModel> arrayList;
	private Context context;
	private int width,height,dp4;
	private LayoutInflater inflater;
	public MusicBoardGridAdapter(Context context,
			ArrayList<BillBoardIndexMusicModel> arrayList) {
		this.arrayList = arrayList;
		this.context = context;
		// Padded width is the screen width less 16dp, rounded: 1080px at density 3 gives 1032.
		width = context.getResources().getDisplayMetrics().widthPixels - (int)(context.getResources().getDisplayMetrics().density * 16 + 0.5f) ;
		// Height uses the padded width before it is split into thirds: for 1032, height is 294 and
		// width is then 344.
		height = width *  10 / 35;
		width = width / 3 ;
		dp4 = (int)(context.getResources().getDisplayMetrics().density * 4+0.5f );
		 
	}
	
	@Override
	public int getCount() {
		return arrayList != null?arrayList.size():0;
	}

	@Override
	public BillBoardIndexMusicModel getItem(int position) {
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
		
		final BillBoardIndexMusicModel boardModel = getItem(position);
		
		ImageView imageView = new ImageView(context);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, height);
		// CENTER_CROP fills the fixed cell by cropping the loaded picture, not by stretching it.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(params);
		ImageLoader.getInstance()
		.displayImage(boardModel.getMusicImg(), imageView, R.drawable.fm_index_default);
		imageView.setTag(boardModel.getMusicId());
		
		return imageView;
	}

    /**
     * Appends only when both the held list and the argument are non-null.
     */
    public void addList(ArrayList<BillBoardIndexMusicModel> list){
    	if(arrayList!=null && list  != null){
    		arrayList.addAll(list);
    		this.notifyDataSetChanged();
    	}
    	
    }
	@Override
	public void onClick(View v) {
	}
	
}
