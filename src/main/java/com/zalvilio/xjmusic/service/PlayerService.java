/*
 * Runs playback as a background service that owns the shared player engine, takes commands from
 * start intents and mirrors playback state into an ongoing notification and a lock-screen remote
 * control. onCreate installs a new PlayerEngineImpl into MusicPlayerUtil and attaches
 * mPlayerEngineListener, which forwards engine events to an optional client listener and rebuilds
 * the notification when the track changes. onStartCommand matches the intent action or its
 * "command" extra against the action constants. play() and pause() set mPaused and then call
 * gotoIdleState, which redraws the play/pause icon and switches foreground status. A phone state
 * listener pauses playback during calls and resumes it afterwards.
 */
package com.zalvilio.xjmusic.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RemoteViews;

import com.zalvilio.musicplayer.PlayerEngineImpl;
import com.zalvilio.musicplayer.PlayerEngineListener;
import com.zalvilio.musicplayer.model.PlayList;
import com.zalvilio.musicplayer.model.Track;
import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.ui.main.MainUIActivity;
import com.zalvilio.xjmusic.util.AppMethod;
import com.zalvilio.xjmusic.util.MusicPlayerUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * Allows references to RemoteControlClient and bigContentView; each use of them is also guarded by
 * an SDK_INT check at runtime.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class PlayerService extends Service {

	/**
	 * One notification id is shared by startForeground, notify and cancel, so all of them address
	 * the same status entry.
	 */
	public static final int PLAYBACKSERVICE_STATUS = 12345;

	/**
	 * 60,000 ms, one minute: the delay of each message posted to mDelayedStopHandler.
	 */
	private static final int IDLE_DELAY = 60000;

	/**
	 * Action set on the notification's content intent that opens MainUIActivity.
	 */
	public static final String GOPLAYER = "GOPLAYER";

	/**
	 * Extra key naming the notification button that sent the broadcast: 1 play/pause, 2 next, 3
	 * stop, 4 previous. Under STOP_ACTION, onStartCommand checks for 3.
	 */
	public static final String CMDNOTIF = "buttonId";

	/**
	 * onStartCommand compares these strings with the intent action and with its "command" string
	 * extra; BINDLISTENER_ACTION and PLAY_PAUSE_ACTION are matched against the action only.
	 */
	public static final String PLAY_PAUSE_ACTION = "com.zalvilio.musicplayer.musicservicecommand.playpause";
	public static final String PAUSE_ACTION = "com.zalvilio.musicplayer.musicservicecommand.pause";
	public static final String STOP_ACTION = "com.zalvilio.musicplayer.musicservicecommand.stop";
	public static final String PLAY_ACTION = "com.zalvilio.musicplayer.musicservicecommand.play";
	public static final String NEXT_ACTION = "com.zalvilio.musicplayer.musicservicecommand.next";
	public static final String PREVIOUS_ACTION = "com.zalvilio.musicplayer.musicservicecommand.previous";
	public static final String ADD_PLAY_ACTION = "com.zalvilio.musicplayer.musicservicecommand.addplay";
	public static final String PLAYLIST_ACTION = "com.zalvilio.musicplayer.musicservicecommand.playlist";
	public static final String ADDPLAYLIST_ACTION = "com.zalvilio.musicplayer.musicservicecommand.addlist";
	public static final String BINDLISTENER_ACTION = "com.zalvilio.musicplayer.musicservicecommand.bindlistener";


	/**
	 * Created in onCreate without reference counting, so the single release() in onDestroy frees
	 * it whatever the acquire count.
	 */
	private PowerManager.WakeLock mWakeLock;

	private AudioManager mAudioManager;
	
	/**
	 * Stored as Object and cast back to RemoteControlClient in onDestroy; stays null when the SDK
	 * check in onCreate fails.
	 */
	private Object remoteControlClient;

	private TelephonyManager mTelephonyManager;

	/**
	 * Cover art for the current track; onTrackChanged resets it to null, and the asynchronous load
	 * started in updateNotification fills it.
	 */
	private Bitmap mAlbumBitmap = null;

	/**
	 * Null until the first updateNotification; cancelNotification and gotoIdleState skip their
	 * work while it is null.
	 */
	private Notification statusNotification;

	private int mServiceStartId = -1;
	/**
	 * True after pause(), false after play(); gotoIdleState reads it to choose the icon and
	 * whether to stay in the foreground.
	 */
	private boolean mPaused = false;

	/**
	 * Set only when a call interrupts active playback, so the end of a call resumes only playback
	 * that the call paused.
	 */
	private static boolean isPhonePause = false;

	/**
	 * Assigned in onCreate, so it refers to the most recently created instance.
	 */
	public static PlayerService self;

	@Override
	public void onCreate() {
		super.onCreate();
		self = this;
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		// Hardware and lock-screen media keys are routed to MediaButtonIntentReceiver through a
		// pending broadcast, and the same intent backs the RemoteControlClient.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			ComponentName rec = new ComponentName(getPackageName(), MediaButtonIntentReceiver.class.getName());
			mAudioManager.registerMediaButtonEventReceiver(rec);
			Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			mediaButtonIntent.setComponent(rec);
			PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, mediaButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			RemoteControlClient mRemoteControlClient = new RemoteControlClient(mediaPendingIntent);
			mAudioManager.registerRemoteControlClient(mRemoteControlClient);
			setRemoteControlClient(mRemoteControlClient);
			// These flags declare which transport buttons the remote control offers: next, play,
			// pause, play/pause, stop and previous.
			int flags =RemoteControlClient.FLAG_KEY_MEDIA_NEXT
			        | RemoteControlClient.FLAG_KEY_MEDIA_PLAY
			        | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
			        | RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE
			        | RemoteControlClient.FLAG_KEY_MEDIA_STOP
			        | RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS;
			mRemoteControlClient.setTransportControlFlags(flags);
		}


		// Each creation replaces the engine held by MusicPlayerUtil, so the listener must be
		// attached to this new engine.
		MusicPlayerUtil.setPlayerEngine(new PlayerEngineImpl(true));
		
		MusicPlayerUtil.getPlayerEngine().setPlayerListener(mPlayerEngineListener);

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
		mWakeLock.setReferenceCounted(false);

		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Call state changes reach mPhoneStateListener until onDestroy switches to LISTEN_NONE.
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		// Schedules the first idle message; onStartCommand clears it and schedules it again.
		Message msg = mDelayedStopHandler.obtainMessage();
		mDelayedStopHandler.sendMessageDelayed(msg, IDLE_DELAY);
	}

	private void setRemoteControlClient(Object client){
		remoteControlClient = client;
	}
	
	private Object getRemoteControlClient(){
		return remoteControlClient;
	}
	
	@Override
	public void onDestroy() {
		// Playback stops before the remote control client, media button receiver and phone listener
		// are removed.
		MusicPlayerUtil.getPlayerEngine().stop();
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
			if(getRemoteControlClient() != null){
				// Any exception while unregistering is printed and ignored, so the rest of
				// teardown still runs.
				try{
					RemoteControlClient mRemoteControlClient = (RemoteControlClient) getRemoteControlClient();
					mAudioManager.unregisterRemoteControlClient(mRemoteControlClient);
					mAudioManager.unregisterMediaButtonEventReceiver(new ComponentName(getPackageName(), MediaButtonIntentReceiver.class.getName()));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		// Drops pending idle messages so the handler does not run after destruction.
		mDelayedStopHandler.removeCallbacksAndMessages(null);
		mWakeLock.release();
		cancelNotification();
		super.onDestroy();
	}

	private void cancelNotification() {
		if (statusNotification != null) {
			NotificationManager mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mManager.cancel(PLAYBACKSERVICE_STATUS);
		}
	}

	// Pauses playback while a call is active and resumes it once the phone is idle again
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Any non-idle state, whether ringing or off-hook, counts as a call; the isPhonePause
			// check makes ringing followed by off-hook pause only once.
			if (state == TelephonyManager.CALL_STATE_IDLE) {
				if (isPhonePause && MusicPlayerUtil.getPlayerEngine() != null) {
					isPhonePause = false;
					play();
				}
			} else {
				if (!isPhonePause && MusicPlayerUtil.getPlayerEngine() != null && MusicPlayerUtil.getPlayerEngine().isPlaying()) {
					isPhonePause = true;
					pause();
				}
			}
		}
	};

	private void gotoIdleState() {
		// Restarts the one-minute idle timer after every play or pause.
		mDelayedStopHandler.removeCallbacksAndMessages(null);
		Message msg = mDelayedStopHandler.obtainMessage();
		mDelayedStopHandler.sendMessageDelayed(msg, IDLE_DELAY);
		// After pause(), passing false drops foreground status but keeps the notification, which
		// is then re-posted under the same id so only its play icon changes; play() keeps the
		// service in the foreground.
		if (mPaused) {
			stopForeground(false);
		}
		if (statusNotification != null) {
			// A paused player shows the play icon and a playing one shows the pause icon; the
			// expanded view below gets the same choice through the negated test.
			statusNotification.contentView.setImageViewResource(R.id.status_bar_play, mPaused ? R.drawable.apollo_holo_dark_play : R.drawable.apollo_holo_dark_pause);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				statusNotification.bigContentView.setImageViewResource(R.id.status_bar_play, !mPaused ? R.drawable.apollo_holo_dark_pause : R.drawable.apollo_holo_dark_play);
			}
			NotificationManager mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Posting under the same id replaces the existing entry instead of adding a new one.
			mManager.notify(PLAYBACKSERVICE_STATUS, statusNotification);
			if (!mPaused) {
				startForeground(PLAYBACKSERVICE_STATUS, statusNotification);
			}
		}

	}

	/**
	 * When the idle message fires it only queries the engine's isPlaying and prints any exception;
	 * it does not stop the service or change playback.
	 */
	private final Handler mDelayedStopHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				MusicPlayerUtil.getPlayerEngine().isPlaying();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private final Handler mMediaplayerHandler = new Handler() {

	};

	private void updateNotification() {
		// With no cached art, starts an asynchronous load of the first artist picture; on success
		// it caches the bitmap and calls this method again, which then takes the bitmap branch and
		// skips the load.
		if (mAlbumBitmap == null) {
			Track track = MusicPlayerUtil.getPlayerEngine().getPlayList().getSelectedTrack();
			if (track != null && track.getArtistPic() != null && track.getArtistPic().size() > 0) {
				// Requests a 128 dp square, converted to pixels for this device's density.
				ImageSize targetImageSize = new ImageSize(AppMethod.dip2px(this, 128), AppMethod.dip2px(this, 128));
				ImageLoader.getInstance().loadImage(track.getArtistPic().get(0), targetImageSize, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						mAlbumBitmap = loadedImage;
						if (statusNotification != null) {
							updateNotification();
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

			}
		}

		// Both layouts are rebuilt from scratch on every call, so any state set earlier by
		// gotoIdleState is reset here.
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.status_bar);
		RemoteViews bigViews = new RemoteViews(getPackageName(), R.layout.status_bar_expanded);
		if (mAlbumBitmap != null) {
			views.setViewVisibility(R.id.status_bar_icon, View.GONE);
			views.setViewVisibility(R.id.status_bar_album_art, View.VISIBLE);
			views.setImageViewBitmap(R.id.status_bar_album_art, mAlbumBitmap);
			bigViews.setImageViewBitmap(R.id.status_bar_album_art, mAlbumBitmap);
		} else {
			views.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
			views.setViewVisibility(R.id.status_bar_album_art, View.GONE);
			bigViews.setImageViewResource(R.id.status_bar_album_art, R.drawable.stat_notify_music);
		}

		// Below Honeycomb, the play, next and close buttons are hidden in the collapsed view.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			views.setViewVisibility(R.id.status_bar_play, View.GONE);
			views.setViewVisibility(R.id.status_bar_next, View.GONE);
			views.setViewVisibility(R.id.status_bar_collapse, View.GONE);
		}

		// Every button sends an ACTION_MEDIA_BUTTON broadcast to MediaButtonIntentReceiver
		// carrying a KeyEvent and a CMDNOTIF code.
		ComponentName rec = new ComponentName(getPackageName(), MediaButtonIntentReceiver.class.getName());

		Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		mediaButtonIntent.putExtra(CMDNOTIF, 1);
		mediaButtonIntent.setComponent(rec);
		KeyEvent mediaKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, mediaKey);

		// Request codes 1, 2, 4 and 3 keep four separate PendingIntents. With one shared code and
		// FLAG_UPDATE_CURRENT, the intents would match, because extras are not compared, and each
		// getBroadcast would overwrite the extras of the previous button.
		PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1, mediaButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.status_bar_play, mediaPendingIntent);
		bigViews.setOnClickPendingIntent(R.id.status_bar_play, mediaPendingIntent);

		mediaButtonIntent.putExtra(CMDNOTIF, 2);
		mediaKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
		mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, mediaKey);

		mediaPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 2, mediaButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.status_bar_next, mediaPendingIntent);
		bigViews.setOnClickPendingIntent(R.id.status_bar_next, mediaPendingIntent);

		mediaButtonIntent.putExtra(CMDNOTIF, 4);
		mediaKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, mediaKey);

		mediaPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 4, mediaButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Previous is wired only in the expanded layout.
		bigViews.setOnClickPendingIntent(R.id.status_bar_prev, mediaPendingIntent);

		mediaButtonIntent.putExtra(CMDNOTIF, 3);
		mediaKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP);
		mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, mediaKey);

		mediaPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 3, mediaButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.status_bar_collapse, mediaPendingIntent);
		bigViews.setOnClickPendingIntent(R.id.status_bar_collapse, mediaPendingIntent);

		// Built with the pause icon, as for a playing track; gotoIdleState switches it after
		// pause().
		views.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
		bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);

		// Requires a selected track: unlike the art lookup above, these calls dereference
		// getSelectedTrack() without a null check.
		views.setTextViewText(R.id.status_bar_track_name, MusicPlayerUtil.getPlayerEngine().getPlayList().getSelectedTrack().getName());
		bigViews.setTextViewText(R.id.status_bar_track_name, MusicPlayerUtil.getPlayerEngine().getPlayList().getSelectedTrack().getName());

		views.setTextViewText(R.id.status_bar_artist_name, MusicPlayerUtil.getPlayerEngine().getPlayList().getSelectedTrack().getArtistName());
		bigViews.setTextViewText(R.id.status_bar_artist_name, MusicPlayerUtil.getPlayerEngine().getPlayList().getSelectedTrack().getArtistName());
		bigViews.setTextViewText(R.id.status_bar_album_name, MusicPlayerUtil.getPlayerEngine().getPlayList().getSelectedTrack().getAlbumName());

		// From Jelly Bean on, the builder form also carries the expanded layout; older systems get
		// a plain Notification with only the collapsed view.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			statusNotification = new Notification.Builder(this).build();
			statusNotification.contentView = views;
			statusNotification.bigContentView = bigViews;
		} else {
			statusNotification = new Notification();
			statusNotification.contentView = views;
		}
		// The ongoing flag keeps the entry from being swiped away.
		statusNotification.flags = Notification.FLAG_ONGOING_EVENT;
		statusNotification.icon = R.drawable.stat_notify_music;

		// Opens MainUIActivity with GOPLAYER and a started_from marker; SINGLE_TOP reuses an
		// instance already on top, and FLAG_CANCEL_CURRENT replaces any earlier pending intent.
		statusNotification.contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainUIActivity.class).setAction(GOPLAYER).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
				.putExtra("started_from", "NOTIF_SERVICE"), PendingIntent.FLAG_CANCEL_CURRENT);

		// Rebuilding always puts the service back in the foreground, even if it was paused.
		startForeground(PLAYBACKSERVICE_STATUS, statusNotification);
	}

	public Bitmap getAlbumBitmap() {
		return null;
	}

	/**
	 * Returns null, so the service cannot be bound; clients send commands through onStartCommand.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Log.i("luohf", "onBind");
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		long time = System.currentTimeMillis();
		mServiceStartId = startId;
		// Clears the idle timer while a command is handled; it is scheduled again at the end.
		mDelayedStopHandler.removeCallbacksAndMessages(null);

		// A null intent, as on a sticky restart, skips every branch and only reschedules the idle
		// message.
		if (intent != null) {
			String action = intent.getAction();
			String cmd = intent.getStringExtra("command");

			if (NEXT_ACTION.equals(action) || NEXT_ACTION.equals(cmd)) {
				MusicPlayerUtil.getPlayerEngine().next();

			} else if (PREVIOUS_ACTION.equals(action) || PREVIOUS_ACTION.equals(cmd)) {
				MusicPlayerUtil.getPlayerEngine().prev();

			} else if (PAUSE_ACTION.equals(action) || PAUSE_ACTION.equals(cmd)) {
				pause();

			} else if (PLAY_ACTION.equals(action) || PLAY_ACTION.equals(cmd)) {
				play();

			} else if (STOP_ACTION.equals(action) || STOP_ACTION.equals(cmd)) {
				// Stop pauses the engine and rewinds to 0 instead of releasing it.
				MusicPlayerUtil.getPlayerEngine().pause();
				MusicPlayerUtil.getPlayerEngine().seekTo(0);
				int viewid = intent.getIntExtra(CMDNOTIF, 0);
				// Only the notification's stop button, code 3, removes the notification and leaves
				// the foreground; other stop requests keep it.
				if (viewid == 3) {
					Log.i("luohf", "stopForeground(true)");
					cancelNotification();
					stopForeground(true);
				}
			} else if (PLAYLIST_ACTION.equals(cmd) || PLAYLIST_ACTION.equals(action)) {
				// The "data" extra must hold a PlayList, because size() is called on it directly;
				// "index" defaults to 0, the first track.
				PlayList playlist = (PlayList) intent.getSerializableExtra("data");
				int playindx = intent.getIntExtra("index", 0);
				Log.i("luohf", "play list = " + playlist.size());
				MusicPlayerUtil.getPlayerEngine().clearPlayList();
				MusicPlayerUtil.getPlayerEngine().openPlayList(playlist);
				MusicPlayerUtil.getPlayerEngine().skipTo(playindx);
				play();
			} else if (ADDPLAYLIST_ACTION.equals(cmd) || ADDPLAYLIST_ACTION.equals(action)) {
				PlayList playlist = (PlayList) intent.getSerializableExtra("data");
				if (playlist != null && !playlist.isEmpty()) {
					MusicPlayerUtil.getPlayerEngine().openPlayList(playlist);
					
					// Reports the list's first track to the listener held by MusicPlayerUtil; this
					// branch does not start playback.
					MusicPlayerUtil.getPlayerEngineListener().onTrackChanged(playlist.getTrackList().get(0));
				}
			} else if (ADD_PLAY_ACTION.equals(cmd) || ADD_PLAY_ACTION.equals(action)) {
				Track track = (Track) intent.getSerializableExtra("data");
				Log.i("luohf", "ADD_PLAY_ACTION, track=" + track);
				// Appends and selects the track in the existing list; when there is no list, a new
				// one-track list is opened instead.
				if (MusicPlayerUtil.getPlayList() != null) {
					MusicPlayerUtil.getPlayList().addSelectTrack(track);
					play();
				} else {
					PlayList playlist = new PlayList();
					playlist.addSelectTrack(track);
					MusicPlayerUtil.getPlayerEngine().openPlayList(playlist);
					play();
				}

			} else if (BINDLISTENER_ACTION.equals(action)) {
				Log.i("luohf", "BINDLISTENER_ACTION");
				// Adopts the listener held by MusicPlayerUtil as the client listener and returns
				// early, so the idle message cleared above is not rescheduled.
				clientPlayerEngineListener = MusicPlayerUtil.getPlayerEngineListener();
				return START_STICKY;
				
			} else if(PLAY_PAUSE_ACTION.equals(action)){
				// Toggles according to the engine's current state rather than mPaused.
				if(MusicPlayerUtil.getPlayerEngine().isPlaying()){
					pause();
				}else{
					play();
				}
			}
		}
		mDelayedStopHandler.removeCallbacksAndMessages(null);
		Message msg = mDelayedStopHandler.obtainMessage();
		mDelayedStopHandler.sendMessageDelayed(msg, IDLE_DELAY);
		Log.i("luohf", "time=" + (System.currentTimeMillis() - time));
		return START_STICKY;
	}

	private void pause() {
		// mPaused must be set before gotoIdleState, which reads it to pick the icon and foreground
		// state.
		MusicPlayerUtil.getPlayerEngine().pause();
		mPaused = true;
		gotoIdleState();
	}

	private void play() {
		MusicPlayerUtil.getPlayerEngine().play();
		mPaused = false;
		gotoIdleState();
	}

	/**
	 * Forwards each engine event to clientPlayerEngineListener when one is set; onTrackChanged
	 * also clears the cached art and rebuilds the notification first.
	 */
	private PlayerEngineListener mPlayerEngineListener = new PlayerEngineListener() {
		@Override
		public void onTrackStreamError() {
			if (clientPlayerEngineListener != null) {
				clientPlayerEngineListener.onTrackStreamError();
			}
		}

		@Override
		public void onTrackStop() {
			if (clientPlayerEngineListener != null) {
				clientPlayerEngineListener.onTrackStop();
			}
		}

		@Override
		public boolean onTrackStart() {
			if (clientPlayerEngineListener != null) {
				return clientPlayerEngineListener.onTrackStart();
			}
			// With no client listener it returns true; otherwise the client's answer is returned.
			return true;
		}

		@Override
		public void onTrackProgress(long playerdTimeInMS) {
			if (clientPlayerEngineListener != null) {
				clientPlayerEngineListener.onTrackProgress(playerdTimeInMS);
			}
		}

		@Override
		public void onTrackPause() {
			if (clientPlayerEngineListener != null) {
				clientPlayerEngineListener.onTrackPause();
			}
		}

		@Override
		public void onTrackChanged(Track track) {
			Log.i("luohf", "onTrackChanged");
			mAlbumBitmap = null;
			updateNotification();
			if (clientPlayerEngineListener != null) {
				clientPlayerEngineListener.onTrackChanged(track);
			}
		}

		@Override
		public void onTrackBuffering(int progress) {
			if (clientPlayerEngineListener != null) {
				clientPlayerEngineListener.onTrackBuffering(progress);
			}
		}
	};

	/**
	 * Set through BINDLISTENER_ACTION or the setter; while it is null, forwarded events are
	 * dropped.
	 */
	private PlayerEngineListener clientPlayerEngineListener;

	public PlayerEngineListener getClientPlayerEngineListener() {
		return clientPlayerEngineListener;
	}

	public void setClientPlayerEngineListener(PlayerEngineListener clientPlayerEngineListener) {
		this.clientPlayerEngineListener = clientPlayerEngineListener;
	}

}
