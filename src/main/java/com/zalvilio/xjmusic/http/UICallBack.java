/*
 * Receives a request's result, a JSONObject or null, on completion.
 */
package com.zalvilio.xjmusic.http;

public interface UICallBack {
	public void callBack(Object data);
}
