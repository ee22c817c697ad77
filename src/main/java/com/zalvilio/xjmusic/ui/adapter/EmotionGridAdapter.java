/*
 * Fills a grid with square images: each cell is a new ImageView sized to a third of the usable
 * screen width, and its picture is loaded from the entry's url by ImageLoader with disc caching
 * on. addList appends entries to the list given to the constructor and refreshes the grid.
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
import com.zalvilio.xjmusic.model.EmotionMode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class EmotionGridAdapter extends BaseAdapter {


    private Context context;
    private ArrayList<EmotionMode> arrayList;
    private LayoutInflater inflater;
    private int width;
    private int dp4;

    public EmotionGridAdapter(Context context, ArrayList<EmotionMode> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
        // Screen width minus 16dp with the dp value rounded by adding 0.5, then a third of that;
        // 1080 px at density 3 gives (1080 - 48) / 3 = 344 px per side.
        width = context.getResources().getDisplayMetrics().widthPixels - (int) (16 * context.getResources().getDisplayMetrics().density + 0.5f);
        width = width * 1 / 3;
        dp4 = (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public int getCount() {
        return arrayList != null ? arrayList.size() : 0;
    }

    @Override
    public EmotionMode getItem(int position) {
        return arrayList != null ? arrayList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        inflater.inflate(R.layout.activity_main, null);
        EmotionMode model = getItem(position);
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc(true).build();
        // Nothing is recycled here: every bind builds a new ImageView and convertView is not used.
        ImageView imageView = new ImageView(context);
        // AbsListView.LayoutParams are used because the view goes straight into the grid; equal
        // width and height make each cell square.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(width, width);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY) ;
        imageView.setLayoutParams(lp);
        ImageLoader.getInstance().displayImage(model.getUrl(), imageView, options);
        return imageView;
    }

    public void addList(ArrayList<EmotionMode> modes) {
        if (arrayList != null && modes != null) {
            arrayList.addAll(modes);
            notifyDataSetChanged();
        }
    }

}
