/*
 * Keeps the caller's list as its data, so getCount, getItem, addDataList and clear all read and
 * change that same list object. getView only forwards to the subclass's getItemView.
 */
package com.zalvilio.xjmusic.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A BaseAdapter over a list; subclasses build each row in getItemView.
 */
public abstract class AbstractAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> dataList;

	public AbstractAdapter(Context context, List<T> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public T getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when rows before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}

	protected abstract View getItemView(int position, View convertView, ViewGroup parent);

	public void addDataList(List<T> list) {
		dataList.addAll(list);
		// Each change is followed by notifyDataSetChanged so the attached view redraws its rows.
		notifyDataSetChanged();
	}

	public void clear() {
		dataList.clear();
		notifyDataSetChanged();
	}
}
