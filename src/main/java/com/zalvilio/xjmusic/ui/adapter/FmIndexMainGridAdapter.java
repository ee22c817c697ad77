/*
 * Fills a grid with FM column cells inflated from item_fmindex_grid, each showing the column's
 * image through ImageLoader and its name. A ViewHoler kept as the view tag avoids repeated lookups
 * on reuse, and tapping a cell asks MainUIActivity to open the list for that column's id.
 * delAllData and addList change the list given to the constructor in place and refresh the grid.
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
import com.zalvilio.xjmusic.model.FmIndexModel;
import com.zalvilio.xjmusic.ui.main.MainUIActivity;
import com.zalvilio.xjmusic.util.TextUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 调频首页GridView
 */
public class FmIndexMainGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<FmIndexModel> arrayList;
    private LayoutInflater inflater;
    private int width;
    private int height;
    private int dp4;

    public FmIndexMainGridAdapter(Context context, ArrayList<FmIndexModel> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
        // Screen width minus 16dp, rounded by adding 0.5 before the int cast; at 1080 px and
        // density 3 this is 1032, giving height 294 and width 344.
        width = context.getResources().getDisplayMetrics().widthPixels - (int) (16 * context.getResources().getDisplayMetrics().density + 0.5f);
        height = width * 10 / 35;
        width = width * 1 / 3;
        // 4dp in pixels, rounded the same way: density 3 gives 12.
        dp4 = (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public int getCount() {
        return arrayList != null ? arrayList.size() : 0;
    }

    @Override
    public FmIndexModel getItem(int position) {
        return arrayList != null ? arrayList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Notifies only when items were removed.
     */
    public void delAllData() {
        if (!arrayList.isEmpty()) {
            arrayList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        final ViewHoler holder;
        // Recycled cells keep their holder, so the child views are looked up only when a cell is
        // first inflated.
        if (convertView == null) {
            holder = new ViewHoler();
            convertView = inflater.inflate(R.layout.item_fmindex_grid, null);
            holder.tx = (TextView) convertView.findViewById(R.id.grid_tx);
            holder.img = (ImageView) convertView.findViewById(R.id.grid_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHoler) convertView.getTag();
        }
        final FmIndexModel fmModel = getItem(position);
        ImageLoader.getInstance().displayImage(fmModel.getColumnImg(), holder.img, R.drawable.fm_index_default2);

        holder.img.setScaleType(ImageView.ScaleType.FIT_XY) ;
        holder.img.setTag(fmModel.getId());
        // TextUtils.isEmpty treats null and an empty string alike, so either one falls back to
        // getColumnNameCH.
        if (!TextUtils.isEmpty(fmModel.getColumnName())) {
            TextUtil.setText(context, holder.tx, fmModel.getColumnName(), -1);
        } else {
            TextUtil.setText(context, holder.tx, fmModel.getColumnNameCH(), -1);
        }
        // Replaced on each bind so a recycled cell opens the column it now shows; only a
        // MainUIActivity context reacts to the tap.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof MainUIActivity) {
                    ((MainUIActivity) context).goFmList(fmModel.getId());
                }
            }
        });
        return convertView;
    }

    /**
     * Skipped when either list is null.
     */
    public void addList(List<FmIndexModel> list) {
        if (arrayList != null && list != null) {
            arrayList.addAll(list);
            notifyDataSetChanged();
        }
    }

    class ViewHoler {
        ImageView img;
        TextView tx;
    }
}
