/*
 * Holds one process-wide PlayerEngine and sends action Intents to PlayerService. getPlayerEngine
 * creates the engine on first use, and getPlayList reads the play list through that engine rather
 * than from the static playList field. setPlayerEngineListener stores the listener statically
 * before sending the bind-listener action, so the listener is already readable through
 * getPlayerEngineListener when the Intent goes out.
 */
package com.zalvilio.xjmusic.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalvilio.musicplayer.PlayerEngine;
import com.zalvilio.musicplayer.PlayerEngineImpl;
import com.zalvilio.musicplayer.PlayerEngineListener;
import com.zalvilio.musicplayer.model.PlayList;
import com.zalvilio.xjmusic.service.PlayerService;

import java.util.List;

public class MusicPlayerUtil {
	private static PlayerEngine playerEngine;
	private static PlayList playList;
	private static PlayerEngineListener playerEngineListener;
	
	/**
	 * Creates PlayerEngineImpl(true) once and then reuses it. setPlayerEngine can replace it, and
	 * setting null makes the next call build a new one.
	 */
	public static PlayerEngine getPlayerEngine() {
		if (MusicPlayerUtil.playerEngine == null) {
			Log.i("luohf", "new PlayerEngineImpl(true)");
			playerEngine =  new PlayerEngineImpl(true);
		}
		return playerEngine;
	}

	public static void setPlayerEngine(PlayerEngine playerEngine) {
		MusicPlayerUtil.playerEngine = playerEngine;
	}

	public static PlayList getPlayList() {
		return getPlayerEngine().getPlayList();
	}

	public static PlayerEngineListener getPlayerEngineListener() {
		return playerEngineListener;
	}

	public static void setPlayerEngineListener(Context context,
			PlayerEngineListener playerEngineListener) {
		MusicPlayerUtil.playerEngineListener = playerEngineListener;
		startAction(context,
				"com.zalvilio.musicplayer.musicservicecommand.bindlistener");
	}

	/**
	 * The isWorked result is ignored, so startService is always called; this starts the service if
	 * needed and delivers the action Intent to it.
	 */
	public static void startAction(Context context, String startAction) {
		isWorked(context);
		Intent intent = new Intent(context, PlayerService.class);
		intent.setAction(startAction);
		context.startService(intent);
		
	}
	
	/**
	 * True only if PlayerService is among at most 30 running services.
	 */
	public static boolean isWorked(Context context) {
	    ActivityManager activityManager=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningServiceInfo> runningService = activityManager.getRunningServices(30);
	    for(int i = 0 ; i<runningService.size();i++){
	        // Matches on the fully qualified class name as a literal string, so moving or renaming
	        // PlayerService makes this return false.
	        if(runningService.get(i).service.getClassName().equals("com.zalvilio.xjmusic.service.PlayerService")){
	            return true;
	        }
	    }   
	    return false;
	}
}
