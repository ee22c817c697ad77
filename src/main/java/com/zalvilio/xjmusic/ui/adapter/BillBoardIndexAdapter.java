/*
 * Renders a list of billboards. Each row shows the board's title, a grid of its music entries and
 * a more button. getView gives each row's nested grid its own BillBoardIndexGridAdapter built from
 * that board's music list. The more button opens the board's detail through
 * MainUIActivity.goBillBoardMore, but only when the adapter's context is that activity. The board
 * list is held by reference and changed through setArrayList, addList and delAllData, each of
 * which refreshes the view.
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
import com.zalvilio.xjmusic.model.BillBoardIndexModel;
import com.zalvilio.xjmusic.model.BillBoardIndexMusicModel;
import com.zalvilio.xjmusic.ui.main.MainUIActivity;
import com.zalvilio.xjmusic.util.TextUtil;
import com.zalvilio.xjmusic.widget.CustomGridView;

import java.util.ArrayList;
import java.util.List;

public class BillBoardIndexAdapter extends BaseAdapter {
	ArrayList<BillBoardIndexModel> arrayList;

	public ArrayList<BillBoardIndexModel> getArrayList() {
		return arrayList;
	}

	/**
	 * Sends no refresh when there is nothing to clear.
	 */
	public void delAllData() {
		if (!arrayList.isEmpty()) {
			arrayList.clear();
			notifyDataSetChanged();
		}
	}

	Context context;

	public void setArrayList(ArrayList<BillBoardIndexModel> arrayList) {
		// Keeps the caller's list itself, not a copy.
		this.arrayList = arrayList;
		notifyDataSetChanged();
	}

	public void addList(List<BillBoardIndexModel> list) {
		if (list != null) {
			arrayList.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// A missing list shows as zero rows.
		return arrayList == null ? 0 : arrayList.size();
	}

	public BillBoardIndexAdapter(Context context, ArrayList<BillBoardIndexModel> arrayList) {
		super();
		this.arrayList = arrayList;
		this.context = context;
	}

	private String type;

	@Override
	public BillBoardIndexModel getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// New rows build and tag a holder, and reused rows read it back, so each bind looks up its
		// views only once per row view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_billboard_index, null);
			holder = new Holder();
			holder.title = (TextView) convertView.findViewById(R.id.billboard_title);
			holder.gridView = (CustomGridView) convertView.findViewById(R.id.billboard_index_grid);
			holder.vLayoutTitle = convertView.findViewById(R.id.layout_title);
			holder.btn_more = (ImageView) convertView.findViewById(R.id.btn_board_more);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Declared final so the more-button listener below can capture this board.
		final BillBoardIndexModel modelIndex = getItem(position);
		TextUtil.setText(context, holder.title, modelIndex.getBillBoardName(), -1);
		// getMusicList must return an ArrayList, because it is cast to one before it goes to the
		// grid adapter.
		ArrayList<BillBoardIndexMusicModel> models = (ArrayList<BillBoardIndexMusicModel>) modelIndex.getMusicList();
		// A new grid adapter is made on every bind, so a recycled row always shows the current
		// board's entries.
		BillBoardIndexGridAdapter adapter = new BillBoardIndexGridAdapter(context, models);
		holder.gridView.setAdapter(adapter);
		// Keeps the nested grid from taking focus away from the outer list.
		holder.gridView.setFocusable(false);
		holder.btn_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a MainUIActivity context can open the more page. With any other context the
				// tap does nothing.
				if (context instanceof MainUIActivity) {
					((MainUIActivity) context).goBillBoardMore(modelIndex.getBillBoardId());
				}
			}
		});
		return convertView;
	}

	class Holder {
		View vLayoutTitle;
		TextView title;
		ImageView btn_more;
		CustomGridView gridView;
	}

}
