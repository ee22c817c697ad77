/*
 * Adds a drag-to-refresh header and a load-more footer to a ListView and reports both to one
 * IXListViewListener. Touches set the header height directly in onTouchEvent, while scroll state
 * and footer taps drive startLoadMore. Loading is one-shot: startLoadMore sets mPullLoading and
 * stopLoadMore clears it through setPullLoadEnable, so the caller must call stopLoadMore after
 * each onLoadMore to get the next one. Refresh has no such state, and onRefresh fires on every
 * qualifying release.
 */
package com.zalvilio.xjmusic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvilio.xjmusic.R;

/**
 * A ListView with pull-to-refresh at its head and load-more at its end. Load more is asked when
 * the list comes to rest on its footer or the footer is tapped, once until stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	private IXListViewListener mListViewListener;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private View mFooterProgress;
	private boolean mEnablePullRefresh = true;
	/**
	 * Off until the caller enables it; init hides the footer content to match.
	 */
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	/**
	 * Set once the footer is added, so repeated setAdapter calls add it only once.
	 */
	private boolean mIsFooterReady;
	/**
	 * Raw screen y of the previous touch event, so each move adds only its own step.
	 */
	private float mLastY = -1;
	/**
	 * Header height in pixels past which a release asks for a refresh: 60 dp, which is 120 px at
	 * density 2.
	 */
	private int mRefreshHeight;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// The list is its own scroll listener, and load-more on scroll depends on this; another
		// setOnScrollListener call would replace it.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		// Added as a non-selectable row, so the header is list position 0.
		addHeaderView(header, null, false);
		mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes last, after every row.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// In either case, a header that was partly pulled folds back to zero.
		setHeaderHeight(0);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Clearing mPullLoading here is what lets stopLoadMore end a load by applying the current
		// enable state again.
		mPullLoading = false;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterHint.setVisibility(View.VISIBLE);
		mFooterProgress.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			setPullLoadEnable(mEnablePullLoad);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading || mListViewListener == null) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setVisibility(View.GONE);
		mFooterProgress.setVisibility(View.VISIBLE);
		mListViewListener.onLoadMore();
	}

	/**
	 * Heights below zero from an upward drag are clamped to 0. The ready hint shows only above
	 * mRefreshHeight, the same test that onTouchEvent makes on release.
	 */
	private void setHeaderHeight(int height) {
		mHeaderContent.getLayoutParams().height = Math.max(height, 0);
		mHeaderContent.requestLayout();
		mHeaderHint.setText(height > mRefreshHeight ? R.string.xlistview_header_hint_ready
				: R.string.xlistview_header_hint_normal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = mHeaderContent.getLayoutParams().height;
			// The header resizes only while its row is on screen and it is either already open or
			// being pulled down. Half the finger distance is added, so a 300 px drag opens it 150
			// px. Returning true stops the list from scrolling at the same time.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				setHeaderHeight(height + (int) (deltaY / 2));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Released: past the mark asks for a refresh; the head always folds back.
			if (mEnablePullRefresh && mHeaderContent.getLayoutParams().height > mRefreshHeight
					&& mListViewListener != null) {
				mListViewListener.onRefresh();
			}
			setHeaderHeight(0);
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and the footer, so the last index is the footer: with 10
		// rows the count is 12 and index 11 is the footer.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Called from touch and scroll handling; each onLoadMore waits for a later stopLoadMore before
	 * another can follow.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
