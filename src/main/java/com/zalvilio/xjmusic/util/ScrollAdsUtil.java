/*
 * Turns a list of banners into a self-advancing image carousel with a row of position dots, and
 * maps a tapped page back to its banner. The constructor finds the pager and the dot row in the
 * root view and keeps the dots in step with the page. onNewData replaces the banners, rebuilds the
 * dots and gives the pager a new adapter, and startAutoScroll then drives the pager through a
 * handler loop. The banners list and the AdBean indices must stay aligned, because a click looks
 * up its banner by index.
 */
package com.zalvilio.xjmusic.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.model.BannerMode;
import com.zalvilio.xjmusic.ui.activity.GroupActivity;
import com.zalvilio.xjmusic.ui.adapter.AdsPagerAdapter;
import com.zalvilio.xjmusic.widget.AdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner carousel in the given view (jazzy_ads pager, jazzy_ads_dots): a page per banner
 * picture and a dot per banner, turning by itself. A click opens the banner's song list.
 */
public class ScrollAdsUtil implements AdsPagerAdapter.OnAdClickListener {
	/**
	 * Milliseconds between page turns, used for the first post and for every repost.
	 */
	private static final long SCROLL_DELAY = 4000;
	/**
	 * ScrollAdsUtilNew casts this to its activity to open screens on a click.
	 */
	protected Context context;
	private ViewPager viewPager;
	private LinearLayout dotsLayout;
	private List<BannerMode> banners = new ArrayList<BannerMode>();
	private Handler handler = new Handler();
	private Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			// Stops once the page has left its window.
			if (viewPager.getWindowToken() == null) {
				return;
			}
			if (viewPager.getAdapter() != null) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			}
			// Reposting itself keeps the loop going until the window check above ends it.
			handler.postDelayed(this, SCROLL_DELAY);
		}
	};

	public ScrollAdsUtil(Context context, View rootView) {
		this.context = context;
		viewPager = (ViewPager) rootView.findViewById(R.id.jazzy_ads);
		dotsLayout = (LinearLayout) rootView.findViewById(R.id.jazzy_ads_dots);
		// Fires for automatic turns and for swipes alike, so the dots follow whatever page is
		// showing.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				refreshDots(position);
			}
		});
	}

	public void onNewData(List<BannerMode> list) {
		banners = list;
		dotsLayout.removeAllViews();
		ArrayList<AdBean> adBeans = new ArrayList<AdBean>();
		for (int i = 0; i < list.size(); i++) {
			AdBean adBean = new AdBean();
			// index is the banner's place in the list, which onAdItemClicked uses to find the
			// banner again.
			adBean.index = i;
			adBean.id = list.get(i).getId();
			adBean.url = list.get(i).getImgUrl();
			adBeans.add(adBean);
			ImageView dot = new ImageView(context);
			dot.setPadding(4, 0, 4, 0);
			dotsLayout.addView(dot);
		}
		// An empty list clears the pager's adapter and leaves no dots, so refreshDots is not
		// reached here with a dot count of zero.
		if (adBeans.isEmpty()) {
			viewPager.setAdapter(null);
			return;
		}
		AdsPagerAdapter adapter = new AdsPagerAdapter(context, adBeans, this);
		adapter.setWidth(LayoutParams.MATCH_PARENT);
		adapter.setHeight(LayoutParams.MATCH_PARENT);
		viewPager.setAdapter(adapter);
		refreshDots(0);
	}

	private void refreshDots(int position) {
		int count = dotsLayout.getChildCount();
		// The position is taken modulo the dot count, so a page index past the last banner still
		// lights one dot: with 3 dots, page 4 lights dot 1.
		for (int i = 0; i < count; i++) {
			((ImageView) dotsLayout.getChildAt(i)).setImageResource(i == position % count ? R.drawable.res_dot_selected
					: R.drawable.res_dot_unselected);
		}
	}

	public void startAutoScroll() {
		// Removing the task first keeps a single loop running, however often this is called.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, SCROLL_DELAY);
	}

	@Override
	public void onAdItemClicked(View view, AdBean adBean) {
		// The same list that set adBean.index in onNewData is the one now held in banners.
		onBannerClick(banners.get(adBean.index));
	}

	/** Opens the banner's song list: its linkUrl names the list. */
	protected void onBannerClick(BannerMode banner) {
		Intent intent = new Intent(context, GroupActivity.class);
		intent.putExtra("groupType", 10086);
		intent.putExtra("banner", banner);
		context.startActivity(intent);
	}
}
