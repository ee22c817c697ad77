/*
 * Binds RankMode entries to item_rank rows through AbstractAdapter's getItemView hook. Each row's
 * image is loaded by Universal Image Loader with disc caching on. A RankViewHolder made on first
 * inflation is stored in the row's tag and read back on every bind. The title and count views are
 * looked up and held, but only the image is set here.
 */
package com.zalvilio.xjmusic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.model.RankMode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RankAdapter extends AbstractAdapter<RankMode> {

	LayoutInflater inflater;

	public RankAdapter(Context context, List<RankMode> dataList) {
		super(context, dataList);
		// Made once from the same context handed to AbstractAdapter and reused for every row.
		inflater = LayoutInflater.from(context);

	}

	class RankViewHolder {
		TextView tx_title, tx_count;
		ImageView iv_img;
		View layout_order_rank;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		final RankMode mode = getItem(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_rank, null);
			RankViewHolder holder = new RankViewHolder();
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_rank);
			holder.tx_count = (TextView) convertView.findViewById(R.id.tx_count);
			holder.tx_title = (TextView) convertView.findViewById(R.id.tx_title);
			holder.layout_order_rank = convertView .findViewById(R.id.layout_order_rank);
			convertView.setTag(holder);
		}
		// Read after either branch, so new and recycled rows go through the same binding steps.
		RankViewHolder holder = (RankViewHolder) convertView.getTag();
		// A new options object is built on every bind; cacheOnDisc(true) lets the loader keep
		// downloaded images on storage for later loads.
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
				.cacheOnDisc(true).build();

		ImageLoader.getInstance().displayImage(mode.getImgUrl(),
				holder.iv_img, displayImageOptions);
  
		return convertView;
	}

}
