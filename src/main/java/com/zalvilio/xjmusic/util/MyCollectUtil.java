/*
 * Keeps a static cache of the user's favourites as Products and refreshes it from the server. init
 * hands the cached list to the listener, unless a requery is requested or the cache is empty. In
 * those cases it requests page 1 with Integer.MAX_VALUE as the page size, which asks for the whole
 * list in one page. Every outcome (no response, no network or a response) ends by passing the
 * cache to the listener, and only status 200 replaces its contents. modifyCollect shows a progress
 * dialog, sends the add or remove request, and on code "200" forces a re-fetch with no listener.
 */
package com.zalvilio.xjmusic.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.zalvilio.musicplayer.model.Track;
import com.zalvilio.xjmusic.http.JSONCallBack;
import com.zalvilio.xjmusic.http.JSONResponse;
import com.zalvilio.xjmusic.http.Request;
import com.zalvilio.xjmusic.model.Product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyCollectUtil {

	/**
	 * This single list instance is what listeners receive, so refreshes show up in lists they
	 * already hold.
	 */
	private static List<Product> productList = new ArrayList<Product>();
	
	public static synchronized void init(Context context, boolean isRequery, OnFinishedListener finishedListener) {
		if (isRequery || productList == null || productList.size() <= 0) {
			requestData(context, finishedListener);
		} else {
			if (finishedListener != null) {
				finishedListener.onFinished(productList);
			}
		}
	}
	
	private static void requestData(Context context, final OnFinishedListener finishedListener) {
		// No response and no network both leave the cache unchanged and still notify the listener.
		Request.myFavourateList(context, 1, Integer.MAX_VALUE, new JSONCallBack(){
			@Override
			public void onResponseNull() {
				if (finishedListener != null) {
					finishedListener.onFinished(productList);
				}
			}
			
			@Override
			public void onNoNet() {
				if (finishedListener != null) {
					finishedListener.onFinished(productList);
				}
			}

			@Override
			public void onResponse(String desc, int status, JSONObject jsonObject) {
				Log.i("mcm", "jsonObject " + jsonObject);
				if (status == 200) {
					List<Product> list = JSONResponse.paresFavourate(jsonObject);
					// Clear-then-addAll keeps the same list object rather than swapping in a new
					// one.
					productList.clear();
					productList.addAll(list);
				}
				if (finishedListener != null) {
					finishedListener.onFinished(productList);
				}
			}
			
		});
	}
	
	/**
	 * 添加或取消收藏
	 * 
	 * @param context 上下文
	 * @param track track对象
	 * @param type 添加或取消
	 */
	public static void modifyCollect(final Context context, final Track track, int type) {
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setCancelable(true);
		dialog.show();
		Request.modifyMyFavourate2(context, track.getId(), type, new JSONCallBack() {
			@Override
			public void onResponseNull() {
				dialog.cancel();
				CommonMethod.toastFail(context);
			}
			
			@Override
			public void onResponse(String desc, int status, JSONObject jsonObject) {
				dialog.cancel();
				// Success is read from the "code" field of the JSON body, not from the status
				// argument.
				if ("200".equals(jsonObject.optString("code"))) {
					// Re-fetches so the cache reflects the change. With a null listener nobody is
					// notified when the refresh finishes.
					MyCollectUtil.init(context, true, null);
				}
			}
			
			@Override
			public void onNoNet() {
				dialog.cancel();
				CommonMethod.toastNoNet(context);
			}
		});
	}
	
	public interface OnFinishedListener{
		abstract void onFinished(List<Product> productList);
	}
}
