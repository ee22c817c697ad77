/*
 * Reads and writes single string, boolean and long settings in one private preferences file, and
 * fetches that file again on each call.
 */
package com.zalvilio.xjmusic.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in one SharedPreferences file. The value (or the default) comes before the key.
 */
public class ShareUtil {
	private static final String NAME = "xjmusic";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A key that was never saved returns the given default.
	 */
	public static String getString(Context context, String defValue, String key) {
		return sp(context).getString(key, defValue);
	}

	public static void saveString(Context context, String value, String key) {
		// commit writes synchronously on the calling thread, and its success result is dropped;
		// the other setters do the same.
		sp(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, boolean defValue, String key) {
		return sp(context).getBoolean(key, defValue);
	}

	public static void saveBoolean(Context context, boolean value, String key) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	public static long getLong(Context context, long defValue, String key) {
		return sp(context).getLong(key, defValue);
	}

	public static void setLong(Context context, long value, String key) {
		sp(context).edit().putLong(key, value).commit();
	}
}
