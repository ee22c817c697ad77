/*
 * Shows one row per BillBoardIndexModel: the board name as a title and, below it, a CustomGridView
 * of that board's music entries. Rows reuse a Holder kept in the view's tag. Each bind builds a
 * new MusicBoardGridAdapter over the board's music list and sets it on the row's grid. The list
 * methods change or replace the held ArrayList and then call notifyDataSetChanged.
 */
package com.zalvilio.xjmusic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.model.BillBoardIndexModel;
import com.zalvilio.xjmusic.model.BillBoardIndexMusicModel;
import com.zalvilio.xjmusic.util.TextUtil;
import com.zalvilio.xjmusic.widget.CustomGridView;

import java.util.ArrayList;
import java.util.List;

public class MusicBoardIndexAdapter extends BaseAdapter{

	private String type ;
	ArrayList<BillBoardIndexModel> arrayList;
	Context context;
	public ArrayList<BillBoardIndexModel> getArrayList() {
		return arrayList;
	}
	/**
	 * Clears and redraws only when the list holds items.
	 */
	public void delAllData(){
		if(!arrayList.isEmpty()){
			arrayList.clear();
			this.notifyDataSetChanged();
		}
	}
	public void setArrayList(ArrayList<BillBoardIndexModel> arrayList) {
		this.arrayList = arrayList;
		this.notifyDataSetChanged();
	}
	/**
	 * Appends in place; a null argument is ignored without a redraw.
	 */
	public void addList(List<BillBoardIndexModel> list ){
		if(list!=null){
			this.arrayList.addAll(list);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// A list set to null through setArrayList counts as zero rows.
		return arrayList ==null?0: arrayList.size();
	}
	
	public MusicBoardIndexAdapter(Context context, ArrayList<BillBoardIndexModel> list  ) {
		this.arrayList  = list;
		this.context =  context;
	}

	@Override
	public BillBoardIndexModel getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class Holder {
		TextView  title;
		CustomGridView  gridView ;
	 
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_fm_index, null);
			holder = new Holder();
			holder.title = (TextView) convertView.findViewById(R.id.fm_title);
			holder.gridView = (CustomGridView) convertView.findViewById(R.id.fm_index_grid);
			 
			convertView .setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		BillBoardIndexModel model = this.getItem(position);
		
		TextUtil.setText(context, holder.title, model.getBillBoardName());
		
		// The cast needs getMusicList to return an ArrayList at runtime; any other List type
		// throws ClassCastException here.
		ArrayList<BillBoardIndexMusicModel> arrayList = (ArrayList<BillBoardIndexMusicModel>) model.getMusicList();
		// A fresh grid adapter on every bind means a recycled row's grid shows only the current
		// board's entries.
		MusicBoardGridAdapter adapter = new MusicBoardGridAdapter(context, arrayList);
		holder.gridView.setAdapter(adapter);
		// Keeps the nested grid from taking focus from the outer list row.
		holder.gridView.setFocusable(false);
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});

		return convertView;
	}

	
}
