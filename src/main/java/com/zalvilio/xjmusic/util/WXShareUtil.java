/*
 * Creates the sharing SDK's API object for appid, registers the app with it, stores it statically
 * and returns it; each call replaces the stored instance.
 */
package com.zalvilio.xjmusic.util;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXShareUtil {
	
	private static IWXAPI wxapi;
	public static final String appid = "YOUR_WECHAT_APP_ID";
	
	public static IWXAPI init(Context context){
		wxapi = WXAPIFactory.createWXAPI(context, appid, true);
		wxapi.registerApp(appid);
		return wxapi;
	}
}
