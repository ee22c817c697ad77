/*
 * Feeds an endlessly scrolling ad banner pager. Each page is an image view built for one ad, with
 * the picture loaded through the Universal Image Loader, and taps on it go back to the listener
 * given at construction. The pager is told there are Integer.MAX_VALUE pages, and instantiateItem
 * wraps each page position onto the ad list with a modulo, so getListSize is the way to get the
 * real ad count. Width and height must be set before pages are created, because createAd reads
 * them for each new view's layout params.
 */
package com.zalvilio.xjmusic.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.widget.AdBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdsPagerAdapter extends PagerAdapter implements OnClickListener {
	private Context context;
	private ArrayList<AdBean> adBeans;
	private OnAdClickListener adClickListener;
	/**
	 * Shared by every page. It caches on disc and in memory, and shows the loading drawable while
	 * loading, on failure and for an empty URL.
	 */
	private DisplayImageOptions displayImageOptions;
	private int width;
	private int height;

	public AdsPagerAdapter(Context context, ArrayList<AdBean> adBeans, OnAdClickListener adClickListener) {
		this.context = context;
		this.adBeans = adBeans;
		this.adClickListener = adClickListener;

		displayImageOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true).showImageOnFail(R.drawable.res_loading).showImageForEmptyUri(R.drawable.res_loading).showImageOnLoading(R.drawable.res_loading)
				.build();
	}

	public ImageView createAd(AdBean adBean) {
		ImageView imageView = new ImageView(context);
		LayoutParams params = new LayoutParams(width, height);
		imageView.setScaleType(ScaleType.FIT_XY);
		imageView.setLayoutParams(params);
		// The ad is kept on the view's tag so onClick can hand it back without knowing the page
		// position.
		imageView.setTag(adBean);
		imageView.setOnClickListener(this);
		// 加载图片
		ImageLoader.getInstance().displayImage(adBean.url, imageView, displayImageOptions);

		return imageView;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	public int getListSize() {
		return adBeans.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view that instantiateItem added and returned as the page key.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Maps the huge page index onto the real list. For example, with 3 ads, page 7 shows ad 7
		// % 3 = 1, the second one.
		View view = createAd(adBeans.get(position % adBeans.size()));
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by their own view, matching what instantiateItem returns.
		return view == object;
	}

	@Override
	public void onClick(View v) {
		// Relies on the tag set in createAd, since every view this adapter creates carries its
		// AdBean.
		adClickListener.onAdItemClicked(v, (AdBean) v.getTag());
	}

	public interface OnAdClickListener {
		void onAdItemClicked(View view, AdBean adBean);
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
