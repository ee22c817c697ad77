/*
 * Renders a list of artists, each row showing the artist's head image and name. The image is
 * loaded through the Universal Image Loader. Rows are inflated once and then reused, with their
 * child views kept in a holder stored in the view's tag. Items come from getItem in the
 * AbstractAdapter base.
 */
package com.zalvilio.xjmusic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.model.ArtistMode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ArtistAdapter extends AbstractAdapter<ArtistMode> {

	LayoutInflater inflater;

	public ArtistAdapter(Context context, List<ArtistMode> dataList) {
		super(context, dataList);
		inflater = LayoutInflater.from(context);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ArtistMode item = getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_artist, null);
			ArtistViewHolder holder = new ArtistViewHolder();
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_artist_head);
			holder.name = (TextView) convertView.findViewById(R.id.tx_artist_name);
			convertView.setTag(holder);
		}
		// Recycled views already carry the holder, so this one cast serves both fresh and reused
		// rows.
		ArtistViewHolder holder = (ArtistViewHolder) convertView.getTag();
		// Built anew on each bind. It asks only for disc caching and sets no placeholder images.
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).build();
		ImageLoader.getInstance().displayImage(item.getHeadUrl(), holder.iv_img, displayImageOptions);
		holder.name.setText(item.getName());
		return convertView;
	}

	class ArtistViewHolder {
		ImageView iv_img;
		TextView name;
	}

}
