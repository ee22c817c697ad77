package com.zalvilio.xjmusic.widget.slide;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalvilio.xjmusic.R;

/**
 * A ListView whose rows hold an expandable_toggle_button that slides the row's expandable area
 * open or shut (one row open at a time). Clicks on the views whose ids are given to
 * setItemActionListener reach the listener with the row, the clicked view and the position.
 */
public class ActionSlideExpandableListView extends ListView {
	private OnActionClickListener listener;
	private int[] buttonIds;
	private int openPosition = -1;
	private View openView;

	public ActionSlideExpandableListView(Context context) {
		super(context);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Read when each row is bound, so it may be called after setAdapter. */
	public void setItemActionListener(OnActionClickListener listener, int... buttonIds) {
		this.listener = listener;
		this.buttonIds = buttonIds;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		openPosition = -1;
		super.setAdapter(new ActionAdapter(adapter));
	}

	private void bindRow(final View itemView, final int position) {
		final View expandable = itemView.findViewById(R.id.expandable);
		View toggle = itemView.findViewById(R.id.expandable_toggle_button);
		if (expandable != null && toggle != null) {
			expandable.setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
			if (position == openPosition) {
				openView = expandable;
			}
			toggle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (openPosition == position) {
						expandable.setVisibility(View.GONE);
						openPosition = -1;
						return;
					}
					if (openView != null) {
						openView.setVisibility(View.GONE);
					}
					openPosition = position;
					openView = expandable;
					expandable.setVisibility(View.VISIBLE);
					Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, 0, 0, 0, 0);
					slide.setDuration(200);
					expandable.startAnimation(slide);
				}
			});
		}
		if (buttonIds == null) {
			return;
		}
		for (int id : buttonIds) {
			View button = itemView.findViewById(id);
			if (button != null) {
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onClick(itemView, v, position);
						}
					}
				});
			}
		}
	}

	/** Hands every call to the caller's adapter and binds the slide and action views of each row. */
	private class ActionAdapter extends BaseAdapter {
		private final ListAdapter adapter;

		ActionAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			// Rows may move when the data changes, so every row is shut again.
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					openPosition = -1;
				}
			});
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = adapter.getView(position, convertView, parent);
			bindRow(view, position);
			return view;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}
	}

	public interface OnActionClickListener {
		void onClick(View itemView, View clickedView, int position);
	}
}
