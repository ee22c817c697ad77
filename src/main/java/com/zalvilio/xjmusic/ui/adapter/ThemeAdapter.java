/*
 * Binds ThemeMode items to rows inflated from item_theme, reusing each row's ThemeViewHolder
 * through the view tag. On first inflation the image is made square, a third of the screen width
 * after subtracting 16dp. Every bind then loads the item's image URL into it through the
 * ImageLoader singleton with disc caching on.
 */
package com.zalvilio.xjmusic.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.model.ThemeMode;
import com.zalvilio.xjmusic.util.DeviceInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Theme 适配器
 */


public class ThemeAdapter extends AbstractAdapter<ThemeMode> {
    LayoutInflater inflater;

    /**
     * Keeps one LayoutInflater from the given context so getItemView does not look it up for every
     * row.
     */
    public ThemeAdapter(Context context, List<ThemeMode> dataList) {
        super(context, dataList);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ThemeMode mode = getItem(position);

        // Only a fresh row needs view lookups and sizing; a recycled convertView already carries
        // its holder and its sized image.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_theme, null);
            ThemeViewHolder holder = new ThemeViewHolder();
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_rank);
            holder.tx_count = (TextView) convertView.findViewById(R.id.tx_count);
            holder.tx_desc = (TextView) convertView.findViewById(R.id.tx_desc);
            holder.tx_title = (TextView) convertView.findViewById(R.id.tx_title);
            // Gives three square tiles across. For example, on a 1080-pixel-wide screen where
            // dip2px(16) gives 48, the side is (1080 - 48) / 3 = 344 pixels. The cast below needs
            // the image's parent to be a LinearLayout.
            int width = (DeviceInfo.widthPixels - DeviceInfo.dip2px(16)) / 3;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.iv_img.getLayoutParams();
            layoutParams.height = width;
            layoutParams.width = width;
            Log.e("wxz", width + "");
            holder.iv_img.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        }
        ThemeViewHolder holder = (ThemeViewHolder) convertView.getTag();
        // Options are rebuilt on each bind; cacheOnDisc(true) lets the loader keep downloaded
        // images on disc for later binds.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().cacheOnDisc(true)
                .build();
        ImageLoader.getInstance().displayImage(mode.getImgUrl(), holder.iv_img, displayImageOptions);
        return convertView;
    }

    class ThemeViewHolder {
        ImageView iv_img;
        TextView tx_title;
        TextView tx_desc;
        TextView tx_count;
    }
}
