package com.zalvilio.xjmusic.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** The screen's size and density, read once when the app starts. */
public class DeviceInfo {
	public static int widthPixels;
	private static float density = 1f;

	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		widthPixels = dm.widthPixels;
		density = dm.density;
	}

	public static int dip2px(float dip) {
		return (int) (dip * density + 0.5f);
	}
}
