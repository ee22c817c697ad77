/*
 * Lists PrivilegeSongMode entries, each row showing a 1-based index, the artist, price, song name
 * and a buy button. Tapping buy copies the entry's id, price, deadline, name and product type into
 * a new Product and starts OrderRingActivity with it as the "data" extra. Every getView inflates a
 * new item_privilege row and ignores convertView. addList replaces the contents instead of
 * appending.
 */
package com.zalvilio.xjmusic.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.model.PrivilegeSongMode;
import com.zalvilio.xjmusic.model.Product;
import com.zalvilio.xjmusic.ui.activity.OrderRingActivity;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeListAdapter extends BaseAdapter {
	private ArrayList<PrivilegeSongMode> arrayList;
	private Context context;

	public PrivilegeListAdapter(Context context,
			ArrayList<PrivilegeSongMode> arrayList) {
		this.arrayList = arrayList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Needs a non-null list, since size is called without a check.
		return arrayList.size();
	}

	@Override
	public PrivilegeSongMode getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addList(List<PrivilegeSongMode> list) {
		if (list != null) {
			// Clearing first makes the list hold exactly the new items. Passing the adapter's own
			// list leaves it empty, because it is cleared before being copied back.
			arrayList.clear();
			arrayList.addAll(list);
			this.notifyDataSetChanged();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		convertView = LayoutInflater.from(context).inflate(
				R.layout.item_privilege, null);
		final PrivilegeSongMode privilegeMode = getItem(position);
		final TextView tx_artist = (TextView) convertView
				.findViewById(R.id.tx_artist_name);
		tx_artist.setText(privilegeMode.getArtistName());

		final TextView tx_xuhao = (TextView) convertView
				.findViewById(R.id.tx_xuhao);
		// Rows are numbered from 1, so position 0 shows "1".
		tx_xuhao.setText((position + 1) + "");

		final TextView tx_price = (TextView) convertView
				.findViewById(R.id.tx_price);// 金额
		tx_price.setText(privilegeMode.getPrice());

		final TextView tx_music_name = (TextView) convertView
				.findViewById(R.id.tx_music_name);
		tx_music_name.setText(privilegeMode.getMusicName());

		convertView.findViewById(R.id.btn_buy).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The entry is read again from the list at click time, using the position
						// captured at bind time.
						PrivilegeSongMode prMode = getItem(position);
						Product product = new Product();
						product.setId(prMode.getId());
						product.setPrice(prMode.getPrice());
						product.setDeadline(prMode.getDeadline());
						product.setProductName(prMode.getMusicName());
						product.setType(prMode.getProductType());
						Intent intent = new Intent(context,
								OrderRingActivity.class);
						// OrderRingActivity finds the built Product under the "data" key.
						intent.putExtra("data",
								product);
						context.startActivity(intent);
					}
				});

		return convertView;
	}
}
