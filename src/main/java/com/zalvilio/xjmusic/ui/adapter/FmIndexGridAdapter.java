/*
 * Shows FM channels in a grid, each cell inflated from item_fmlist_grid with the channel image
 * loaded by ImageLoader; the channel name is bound but hidden. A ViewHoler stored as the tag keeps
 * the views across reuse, and a tap asks MainUIActivity to open that channel's music by id.
 * delAllData and addList edit the list given to the constructor in place and refresh the grid.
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
import com.zalvilio.xjmusic.model.FmListModel;
import com.zalvilio.xjmusic.ui.main.MainUIActivity;
import com.zalvilio.xjmusic.util.TextUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FmIndexGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<FmListModel> arrayList;
    private LayoutInflater inflater;
    private int width;
    private int height;

    private int dp4;

    public FmIndexGridAdapter(Context context, ArrayList<FmListModel> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
        // Usable width is the screen minus 16dp, rounded by adding 0.5: 1080 px at density 3 gives
        // 1032, then height 1032 * 10 / 35 = 294 and width 344, with height taken before width is
        // divided.
        width = context.getResources().getDisplayMetrics().widthPixels - (int) (16 * context.getResources().getDisplayMetrics().density + 0.5f);
        height = width * 10 / 35;
        width = width * 1 / 3;
        dp4 = (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public int getCount() {
        return arrayList != null ? arrayList.size() : 0;
    }

    @Override
    public FmListModel getItem(int position) {
        return arrayList != null ? arrayList.get(position) : null;
    }

    /**
     * Clears in place and notifies only when there were items.
     */
    public void delAllData() {
        if (!arrayList.isEmpty()) {
            arrayList.clear();
            notifyDataSetChanged();
        }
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
        final ViewHoler holder;
        // New cells are inflated and their views looked up once; recycled cells reuse the holder
        // from their tag.
        if (convertView == null) {
            holder = new ViewHoler();
            convertView = inflater.inflate(R.layout.item_fmlist_grid, null);
            holder.tx = (TextView) convertView.findViewById(R.id.grid_tx);
            holder.img = (ImageView) convertView.findViewById(R.id.grid_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHoler) convertView.getTag();
        }
        final FmListModel fmModel = getItem(position);
        holder.img.setScaleType(ImageView.ScaleType.FIT_XY) ;
        ImageLoader.getInstance().displayImage(fmModel.getFmImg(), holder.img, R.drawable.fm_index_default);
        // Tags the image with the channel id so the view can be tied back to its channel.
        holder.img.setTag(fmModel.getFmId());
        TextUtil.setText(context,holder.tx, fmModel.getFmName(), -1);
        // The text is still set before being hidden, so the cell holds the name even though only
        // the image shows.
        holder.tx.setVisibility(View.GONE);
        // Rebound each time so a recycled cell opens the channel it now shows; outside
        // MainUIActivity the tap has no effect.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof MainUIActivity) {
                    ((MainUIActivity) context).goFmMusic(fmModel.getFmId());
                }

            }
        });
        return convertView;
    }

    /**
     * No change when either list is null.
     */
    public void addList(List<FmListModel> list) {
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
