/*
 * Static helpers used across the player: blank-string checks, a milliseconds-to-mm:ss formatter,
 * default artwork by music type, toasts in a custom font, an index lookup for main-page entry
 * names, and a JSON summary of device identifiers. No method keeps state. The toast and device
 * helpers need a live Context.
 */
package com.zalvilio.musicplayer.util;

import android.content.Context;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilio.xjmusic.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Utils {
	/**
	 * Treats null, whitespace-only text and the literal text null (after trimming) as empty, so "
	 * null " returns true.
	 */
	public static boolean isEmpty(String str) {
		return str == null || "".equals(str.trim())
				|| "null".equals(str.trim());
	}

	/**
	 * Turns any string that isEmpty rejects into "", so "null" becomes "" while " a " comes back
	 * unchanged.
	 */
	public static String returnNotNull(String str) {
		return isEmpty(str) ? "" : str;
	}
	enum mainPageIconNUum{		
		musicbox,		
		weizu_music,		
		minyu_music,		
		hanzu_music,		
		hazu_musci,		
		find_music,		
		more,
		music_timeline,		
		recommend
	}
	
	/**
	 * Returns the index of dst in a fixed list built in the same order as mainPageIconNUum, or -1
	 * when it is absent; for example find_music gives 5.
	 */
	static int findPosition(String dst){
		final List<String> name = new ArrayList<String>();
		 name.add("musicbox");		
		 name.add("weizu_music");		
		 name.add("minyu_music");		
		 name.add("hanzu_music");		
		 name.add("hazu_musci");		
		 name.add("find_music");		
		 name.add("more");
		 name.add("music_timeline");		
		 name.add("recommend");
		 return name.indexOf(dst);
	}
	/**
	 * 播放时间转换
	 */
	public static String toTime(long mSeconds) {
		// Whole seconds are split into minutes and seconds with no hours part, so 3725000 ms gives
		// 3725 s, m=62, s=5 and "62:05".
		long total = mSeconds / 1000;

		int m = (int) (total / 60);
		int s = (int) (total % 60);

		String result = (m >= 10) ? ("" + m) : ("0" + m);
		result += ":";
		result += (s >= 10) ? ("" + s) : ("0" + s);
		return result;
	}
	public static int GetTypeDefaultPhoto(int type) {
		// Types 3, 4 and 6 get their own placeholder; every other value falls back to the generic
		// album image.
		int resid = R.drawable.album_img_default;
		switch (type) {
		case 3:
			resid = R.drawable.ha_default;
			break;
		case 4:
			resid = R.drawable.han_default;
			break;

		case 6:
			resid = R.drawable.wei_default;
			break;
		}
		return resid;
	}
	/**
	 * Shows the toast at once, using the item_toast layout; makeToast instead returns a toast that
	 * is not yet shown, and its caller must call show().
	 */
	public static void makeText(Context context, CharSequence text, int duration) {
		Toast result = new Toast(context);

		LayoutInflater inflate = LayoutInflater.from(context);
		View v = inflate.inflate(R.layout.item_toast, null);

		TextView tv = v.findViewById(R.id.toast_txt);
		tv.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"Fonts/1.ttf"));
		tv.setText(text);
		result.setDuration(duration);
		result.setView(v);

		result.show();
	}
	
	public static Toast makeToast(Context context, CharSequence text, int duration) {
		Toast result = new Toast(context);

		TextView tv = new TextView(context);
		tv.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"Fonts/1.ttf"));
		tv.setText(text);
		result.setDuration(duration);
		result.setView(tv);

		return result;
	}

	public static String getDeviceInfo(Context context) {
        String deviceInfo = null;
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);

            // The identifier falls back from the telephony device ID to the Wi-Fi MAC and then to
            // ANDROID_ID, so device_id holds the first non-empty one.
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            Log.i("mcm", "Umeng device  " + json.toString());
            deviceInfo = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }
	

}
