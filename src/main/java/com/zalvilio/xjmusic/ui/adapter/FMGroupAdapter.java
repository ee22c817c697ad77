/*
 * Lists FM tracks as rows with a name, an artist and an album image. Each row is inflated from
 * item_group_song2 once and its views are kept in a Holder set as the tag; tapping the name area
 * hands the whole current list and that row's position to ProductUtil for playback. The list
 * reference is shared with the caller: setArrayList replaces it, while addList and delAllData
 * change it in place, and each of them notifies the view.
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
import com.zalvilio.xjmusic.model.FmMusicModel;
import com.zalvilio.xjmusic.util.ProductUtil;
import com.zalvilio.xjmusic.util.TextUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FMGroupAdapter extends BaseAdapter {

    ArrayList<FmMusicModel> arrayList;
    private String type;

    /**
     * Returns the live list rather than a copy, so the play action and callers see later edits.
     */
    public ArrayList<FmMusicModel> getArrayList() {
        return arrayList;
    }

    /**
     * Notifies only when the list had items.
     */
    public void delAllData() {
        if (!arrayList.isEmpty()) {
            arrayList.clear();
            notifyDataSetChanged();
        }
    }

    public void setArrayList(ArrayList<FmMusicModel> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    public void addList(List<FmMusicModel> list) {
        if (list != null) {
            // Appends to the current list in place; a null argument leaves it unchanged.
            arrayList.addAll(list);
            notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    Context context;

    public FMGroupAdapter(Context context, ArrayList<FmMusicModel> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
    }

    @Override
    public FmMusicModel getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is attached only on first inflation and read back below for both new and
        // recycled rows, so every row view must carry a Holder tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_group_song2, null);
            Holder holder = new Holder();
            holder.btn_add = convertView.findViewById(R.id.btn_add);
            holder.btn_delete = convertView.findViewById(R.id.btn_delete);
            holder.btn_down = convertView.findViewById(R.id.btn_down);
            holder.btn_order = convertView.findViewById(R.id.btn_order);
            holder.btn_play = convertView.findViewById(R.id.btn_play);
            holder.btn_setring = convertView.findViewById(R.id.btn_setring);
            holder.btn_share = convertView.findViewById(R.id.btn_share);

            holder.tx_artist = (TextView) convertView
                    .findViewById(R.id.tx_artist);
            holder.tx_music_name = (TextView) convertView
                    .findViewById(R.id.tx_music_name);

            holder.proPicImg = (ImageView) convertView
                    .findViewById(R.id.proPicImg);
            holder.vLayout = convertView.findViewById(R.id.layout_normal_name);

            convertView.setTag(holder);
        }

        final FmMusicModel fmModel = getItem(position);
        Holder holder = (Holder) convertView.getTag();
        // Both the track name and the artist use the alternate form and fall back to the plain one
        // only when the alternate is empty.
        if (!fmModel.getMusicNameWy().equals("")) {
            TextUtil.setText(context,holder.tx_music_name, fmModel.getMusicNameWy());
        } else {
            TextUtil.setText(context,holder.tx_music_name, fmModel.getMusicName());
        }
        if (!fmModel.getSingerNameWy().equals("")) {

            TextUtil.setText(context,holder.tx_artist, fmModel.getSingerNameWy());
        } else {
            TextUtil.setText(context,holder.tx_artist, fmModel.getSingerName());
        }
        ImageLoader.getInstance().displayImage(fmModel.getMusicImg(),
                holder.proPicImg, R.drawable.album_img_default);
        // The position is final and captured per bind; because the listener is replaced each time,
        // a recycled row plays from the position it now shows.
        holder.vLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductUtil.playProduct(context, getArrayList(), position);

            }
        });


        return convertView;
    }


    /**
     * Holds the row's child views so that binding skips findViewById after the first inflation.
     */
    class Holder {
        ImageView proPicImg;
        TextView tx_artist;
        TextView tx_music_name;

        View btn_setring;
        View btn_play;
        View btn_share;
        View btn_add;
        View btn_down;
        View btn_delete;
        View btn_order;
        View vLayout;
    }
}
