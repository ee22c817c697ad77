/*
 * Binds chart entries to grid cells: each cell is inflated from item_grid once, its views are kept
 * in a ViewHoler set as the view tag, and it is rebound on reuse with the entry's image, loaded by
 * the shared ImageLoader, and its name. Tapping a cell converts the entry to a product and plays
 * it. addList appends to the list given to the constructor and refreshes the grid.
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
import com.zalvilio.xjmusic.model.BillBoardIndexMusicModel;
import com.zalvilio.xjmusic.ui.main.MainUIActivity;
import com.zalvilio.xjmusic.util.ModelChangeUtil;
import com.zalvilio.xjmusic.util.ProductUtil;
import com.zalvilio.xjmusic.util.TextUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BillBoardIndexGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<BillBoardIndexMusicModel> arrayList;
    private LayoutInflater inflater;
    private int width;
    private int height;

    private int dp4;

    public BillBoardIndexGridAdapter(Context context, ArrayList<BillBoardIndexMusicModel> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
        // Screen width minus 16dp, rounded by adding 0.5 before the cast; 1080 px at density 3
        // gives 1080 - 48 = 1032.
        width = context.getResources().getDisplayMetrics().widthPixels - (int) (16 * context.getResources().getDisplayMetrics().density + 0.5f);
        // This must run before width is divided: 1032 * 10 / 35 gives 294 in integer arithmetic,
        // then width becomes 1032 / 3 = 344.
        height = width * 10 / 35;
        width = width * 1 / 3;
        dp4 = (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public int getCount() {
        return arrayList != null ? arrayList.size() : 0;
    }

    @Override
    public BillBoardIndexMusicModel getItem(int position) {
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
        final ViewHoler holder;
        // Only a fresh inflation looks up the child views; a recycled cell reuses the holder
        // stored in its tag.
        if (convertView == null) {
            holder = new ViewHoler();
            convertView = inflater.inflate(R.layout.item_grid, null);
            holder.tx = (TextView) convertView.findViewById(R.id.grid_tx);
            holder.img = (ImageView) convertView.findViewById(R.id.grid_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHoler) convertView.getTag();
        }
        final BillBoardIndexMusicModel musicModel = getItem(position);
        holder.img.setScaleType(ImageView.ScaleType.FIT_XY) ;
        ImageLoader.getInstance().displayImage(musicModel.getMusicImg(), holder.img, R.drawable.fm_index_default);
        holder.img.setTag(musicModel.getMusicId());

        // Uses the alternate name unless it is empty, in which case the plain music name is shown.
        if (!musicModel.getMusicNameWy().equals("")) {
            TextUtil.setText(context, holder.tx, musicModel.getMusicNameWy(), -1);
        } else {
            TextUtil.setText(context, holder.tx, musicModel.getMusicName(), -1);
        }
        // The listener is replaced on every bind so a recycled cell plays the entry it now shows;
        // taps do nothing unless the context is MainUIActivity.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof MainUIActivity) {
                    ProductUtil.playProduct(context, ModelChangeUtil.BillBoardIndexMusicModel2Product(musicModel));
                }
            }
        });
        return convertView;
    }

    /**
     * Appends in place; nothing changes when either list is null.
     */
    public void addList(ArrayList<BillBoardIndexMusicModel> modes) {
        if (arrayList != null && modes != null) {
            arrayList.addAll(modes);
            notifyDataSetChanged();
        }
    }

    class ViewHoler {
        ImageView img;
        TextView tx;
    }
}
