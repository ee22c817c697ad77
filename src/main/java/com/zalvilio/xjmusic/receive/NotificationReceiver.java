/*
 * Logs the "dd" string extra of each broadcast it receives under the "receiverlog" tag, and does
 * nothing else.
 */
package com.zalvilio.xjmusic.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 用于接收点击通知栏消息Notification的广播接收器
 * 
 */
public class NotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("receiverlog",
				"main Receiver intent.getStringExtra=="
						+ intent.getStringExtra("dd"));
	}
}
