/*
 * Sets up the process and holds its shared state: onCreate starts the image loader, DeviceInfo,
 * the analytics settings and a device-info log, then keeps the instance so getInstance can hand
 * out the shared playback fields isPlay, curTime and myReceiveID.
 */
package com.zalvilio.xjmusic;

import android.app.Application;
import android.content.Context;

import com.zalvilio.musicplayer.util.Utils;
import com.zalvilio.xjmusic.util.DeviceInfo;
import com.zalvilio.xjmusic.util.ShareUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class MusicApplication extends Application {
	private static MusicApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(getApplicationContext(), "xinJiangMusic");
		DeviceInfo.init(getApplicationContext());
		// getInstance returns null until this assignment in onCreate has run.
		instance = this;
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.setDebugMode(true);
		Utils.getDeviceInfo(this);
	}

	public static MusicApplication getInstance() {
		return instance;
	}

	public long getMyReceiveID() {
		return myReceiveID;
	}

	public void setMyReceiveID(long myReceiveID) {
		this.myReceiveID = myReceiveID;
	}

	private long myReceiveID;

	public boolean isPlay() {
		return isPlay;
	}

	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}
	public long getCurTime() {
		return curTime;
	}

	public void setCurTime(long curTime) {
		this.curTime = curTime;
	}

	private boolean isPlay;
   private long curTime;
	
	/**
	 * A null context counts as logged out; otherwise the isLogin flag read through ShareUtil
	 * decides.
	 */
	public static boolean isLogin(Context context) {
		return context == null ? false : ShareUtil.getBoolean(context, false,
				"isLogin");
	}

}
