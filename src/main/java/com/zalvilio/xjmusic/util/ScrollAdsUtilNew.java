package com.zalvilio.xjmusic.util;

import android.content.Context;
import android.view.View;

import com.zalvilio.xjmusic.model.BannerMode;
import com.zalvilio.xjmusic.ui.main.MainUIActivity;

/**
 * The new UI's banner carousel: a click opens the banner's FM list, or its billboard's songs.
 */
public class ScrollAdsUtilNew extends ScrollAdsUtil {
	/** The banner type the server gives a banner that carries an fmListId. */
	private static final String TYPE_FM = "2";

	public ScrollAdsUtilNew(Context context, View rootView) {
		super(context, rootView);
	}

	@Override
	protected void onBannerClick(BannerMode banner) {
		if (TYPE_FM.equals(banner.getType())) {
			((MainUIActivity) context).goBannerFM(banner.getId());
		} else {
			((MainUIActivity) context).goBannerCRBT(banner.getId());
		}
	}
}
