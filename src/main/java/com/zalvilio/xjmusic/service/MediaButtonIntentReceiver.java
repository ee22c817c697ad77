/*
 * Turns headset-unplug and media-key broadcasts into playback commands. An
 * ACTION_AUDIO_BECOMING_NOISY broadcast sends a pause command through MusicPlayerUtil.startAction,
 * at most once per 300 ms. A media-button broadcast maps the key code to a command string. On the
 * key's first press, it starts PlayerService with that string as the intent action. A mapped key
 * also ends an ordered broadcast here.
 */
package com.zalvilio.xjmusic.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;
import android.view.KeyEvent;

import com.zalvilio.xjmusic.util.MusicPlayerUtil;

public class MediaButtonIntentReceiver extends BroadcastReceiver {

	/**
	 * Static so the time of the last unplug pause outlives any single receiver instance.
	 */
	private static long lastTime = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		Log.i("playerlog", "---intentAction=" + intentAction);

		long currentTime = System.currentTimeMillis();
		// 耳机拔出广播
		if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intentAction)) {
			Log.i("playerlog", "currentTime-lastTime="
					+ (currentTime - lastTime));
			// E.g. unplug events at 1000 ms and 1200 ms differ by 200, which is not over 300, so
			// the second is dropped; lastTime 0 lets the very first one through.
			if (lastTime == 0 || currentTime - lastTime > 300) {
				lastTime = currentTime;
				MusicPlayerUtil.startAction(context,
						"com.zalvilio.musicplayer.musicservicecommand.pause");
			}
		}
		// 多媒体按键广播
		else if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
			KeyEvent keyEvent = intent
					.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			if (keyEvent == null) {
				return;
			}
			int keyCode = keyEvent.getKeyCode();
			Log.i("playerlog", "---keyCode=" + keyCode);
			int action = keyEvent.getAction();
			String cmd = null;
			// Unlisted keys leave cmd null, so nothing is sent and the broadcast goes on;
			// play/pause and the headset hook button share the toggle command.
			switch (keyCode) {
			case KeyEvent.KEYCODE_MEDIA_STOP:
				cmd = "com.zalvilio.musicplayer.musicservicecommand.stop";
				break;
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_HEADSETHOOK:
				cmd = "com.zalvilio.musicplayer.musicservicecommand.playpause";
				break;
			case KeyEvent.KEYCODE_MEDIA_NEXT:
				cmd = "com.zalvilio.musicplayer.musicservicecommand.next";
				break;
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				cmd = "com.zalvilio.musicplayer.musicservicecommand.previous";
				break;
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
				cmd = "com.zalvilio.musicplayer.musicservicecommand.pause";				
				break;
			case KeyEvent.KEYCODE_MEDIA_PLAY:
				cmd = "com.zalvilio.musicplayer.musicservicecommand.play";	
				break;
			}

			if (cmd != null) {
				Log.i("playerlog", "---cmd=" + cmd);
				// A press delivers ACTION_DOWN then ACTION_UP, and a held key repeats; only the
				// first down event sends, so one press gives one command.
				if (action == KeyEvent.ACTION_DOWN
						&& keyEvent.getRepeatCount() == 0) {
					startAction(context, cmd);
				}

				// abortBroadcast applies only to ordered broadcasts; ending it keeps
				// lower-priority receivers from also acting on a key mapped here.
				if (isOrderedBroadcast()) {
					abortBroadcast();
				}
			}
		}
	}

	public void startAction(Context context, String action) {
		// The command travels as the intent action with a "buttonId" extra of 3; startService
		// hands it to PlayerService, creating the service if it is not running.
		Intent intent = new Intent(context, PlayerService.class);
		intent.putExtra("buttonId", 3);
		intent.setAction(action);
		context.startService(intent);// 启动服务
	}
}
