/*
 * Robolectric tests of the player service, its engine and the lyric view. The test host does not
 * start services, so each started intent is popped from the shadow application and passed to
 * onStartCommand by hand. The main looper is advanced in simulated time, so prepare, progress and
 * track-end callbacks run without waiting. Most checks go through the shared engine from
 * MusicPlayerUtil; the track-end test builds its own PlayerEngineImpl.
 */
package com.zalvilio.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.zalvilio.musicplayer.model.PlayList;
import com.zalvilio.musicplayer.model.Lyric;
import com.zalvilio.musicplayer.model.Track;
import com.zalvilio.musicplayer.widget.LyricView;
import com.zalvilio.xjmusic.service.MediaButtonIntentReceiver;
import com.zalvilio.xjmusic.service.PlayerService;
import com.zalvilio.xjmusic.util.AppMethod;
import com.zalvilio.xjmusic.util.MusicPlayerUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas.TextHistoryEvent;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	/**
	 * Command actions are this prefix plus a verb such as playlist, next, previous, addplay or
	 * playpause.
	 */
	private static final String CMD = "com.zalvilio.musicplayer.musicservicecommand.";

	private final Application app = RuntimeEnvironment.getApplication();

	/** A 10 s stream the host's MediaPlayer knows. */
	private static Track track(String name) {
		Track track = new Track();
		track.setName(name);
		track.setStreamUrl("http://127.0.0.1/" + name + ".mp3");
		// MediaInfo gives a duration of 10000 ms and no preparation delay, so a prepare completes
		// once the looper idles.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getStreamUrl()), new ShadowMediaPlayer.MediaInfo(10000, 0));
		return track;
	}

	private static void idleFor(long ms) {
		// Runs every main-looper task that falls due within ms of simulated time; 0 runs only
		// tasks already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Hands the intents the app started to the service, as the system would. */
	private void deliver(PlayerService service) {
		Intent intent;
		// Drains the queue, so commands started back to back are each handled, in order, before
		// the looper runs.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			service.onStartCommand(intent, 0, 1);
		}
		idleFor(0);
	}

	@Test
	public void playListFromScreenPlaysAndMovesOn() throws Exception {
		PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
		final List<String> told = new ArrayList<String>();
		// A one-element array lets the anonymous listener store the latest progress it is told.
		final long[] position = {0};
		MusicPlayerUtil.setPlayerEngineListener(app, new PlayerEngineListener() {
			public void onTrackChanged(Track track) { told.add(track.getName()); }
			public boolean onTrackStart() { told.add("start"); return true; }
			public void onTrackPause() { told.add("pause"); }
			public void onTrackStop() { told.add("stop"); }
			public void onTrackProgress(long ms) { position[0] = ms; }
			public void onTrackBuffering(int percent) { }
			public void onTrackStreamError() { told.add("error"); }
		});
		List<Track> tracks = Arrays.asList(track("a"), track("b"), track("c"));
		Intent intent = new Intent(app, PlayerService.class);
		intent.setAction(CMD + "playlist");
		// The tracks pass through AppMethod.changeMode before going into the extra, and index 1
		// selects b.
		intent.putExtra("data", AppMethod.changeMode(tracks));
		intent.putExtra("index", 1);
		app.startService(intent);
		deliver(service);
		// One simulated second lets the stream prepare and start, and lets progress report a
		// position above 0.
		idleFor(1000);

		PlayerEngine engine = MusicPlayerUtil.getPlayerEngine();
		assertTrue(engine.isPlaying());
		assertFalse("playing keeps the service in the foreground", shadowOf(service).isForegroundStopped());
		assertEquals(10000, engine.getDuration());
		assertEquals(Arrays.asList("b", "start"), told);
		assertTrue(position[0] > 0);
		engine.seekTo(5000);
		idleFor(500);
		// After a seek to 5000 ms, 500 ms more of play must report at least 5000.
		assertTrue(position[0] >= 5000);
		Notification notification = shadowOf(service).getLastForegroundNotification();
		// getSavedIntent reads back the intent that the notification's content PendingIntent was
		// built from.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(PlayerService.GOPLAYER, open.getAction());
		assertEquals("com.zalvilio.xjmusic.ui.main.MainUIActivity", open.getComponent().getClassName());

		MusicPlayerUtil.startAction(app, CMD + "next");
		deliver(service);
		assertEquals("c", engine.getPlayList().getSelectedTrack().getName());
		MusicPlayerUtil.startAction(app, CMD + "previous");
		MusicPlayerUtil.startAction(app, CMD + "previous");
		// Both previous commands are queued before deliver runs, moving from c to b to a.
		deliver(service);
		assertEquals("a", engine.getPlayList().getSelectedTrack().getName());
		assertTrue(engine.isPlaying());
		// The last five events: c changes and starts, b is only reported as changed, then a
		// changes and starts.
		assertEquals(Arrays.asList("c", "start", "b", "a", "start"), told.subList(told.size() - 5, told.size()));

		Track added = track("d");
		app.startService(new Intent(app, PlayerService.class).setAction(CMD + "addplay").putExtra("data", added));
		deliver(service);
		// assertSame requires the very Track object that went into the extra to be the selected
		// track.
		assertSame(added, engine.getPlayList().getSelectedTrack());
		assertTrue(engine.isPlaying());

		MusicPlayerUtil.startAction(app, CMD + "playpause");
		deliver(service);
		assertFalse(engine.isPlaying());
		assertEquals("pause", told.get(told.size() - 1));

		// The notification's close button (request code 3) reaches the service through MediaButtonIntentReceiver.
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(manager).getNotification(PlayerService.PLAYBACKSERVICE_STATUS));
		Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(new ComponentName(app, MediaButtonIntentReceiver.class));
		// FLAG_NO_CREATE only fetches a pending intent already registered with request code 3 and
		// an equal intent, and builds none, so this needs the notification to have created it.
		PendingIntent.getBroadcast(app, 3, button, PendingIntent.FLAG_NO_CREATE).send();
		idleFor(0);
		deliver(service);
		assertNull(shadowOf(manager).getNotification(PlayerService.PLAYBACKSERVICE_STATUS));
	}

	@Test
	public void callPausesAndIdleResumes() {
		PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
		Intent intent = new Intent(app, PlayerService.class).setAction(CMD + "playlist");
		// The intent goes straight to onStartCommand, with no startService and deliver.
		service.onStartCommand(intent.putExtra("data", AppMethod.changeMode(Arrays.asList(track("a")))), 0, 1);
		idleFor(0);
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		// No looper idle follows either state change, so the pause and the resume are expected to
		// happen within setCallState.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(MusicPlayerUtil.getPlayerEngine().isPlaying());
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(MusicPlayerUtil.getPlayerEngine().isPlaying());
		assertFalse(shadowOf(service).isForegroundStopped());
	}

	@Test
	public void trackEndFollowsPlaybackMode() {
		Track a = track("a");
		Track b = track("b");
		PlayerEngineImpl engine = new PlayerEngineImpl(true);
		engine.openPlayList(AppMethod.changeMode(Arrays.asList(a, b)));
		engine.skipTo(1);
		engine.play();
		// Starting at b, the last track, 10500 ms goes half a second past its 10000 ms end.
		idleFor(10500);
		// NORMAL stops at the end of the last track.
		assertFalse(engine.isPlaying());
		assertSame(b, engine.getPlayList().getSelectedTrack());

		engine.setPlaybackMode(PlayList.PlaybackMode.LIST_REPEAT);
		// Under LIST_REPEAT, b ends again and play wraps round to a, about 500 ms into it.
		engine.play();
		idleFor(10500);
		assertSame(a, engine.getPlayList().getSelectedTrack());
		assertTrue(engine.isPlaying());

		engine.setPlaybackMode(PlayList.PlaybackMode.SINGLE_REPEAT);
		// A's end falls at about 9500 ms of these 10000, and SINGLE_REPEAT picks a again instead
		// of moving to b.
		idleFor(10000);
		assertSame(a, engine.getPlayList().getSelectedTrack());
		assertTrue(engine.isPlaying());
	}

	@Test
	public void lyricViewDrawsTheLrcLinesInTimeOrderAroundTheCurrentOne() {
		Track track = track("song");
		Lyric lyric = new Lyric();
		// A line with two time tags is expected at both times, and neither the ti tag nor the
		// untagged line is expected to be drawn.
		lyric.setContent("[ti:Song]\n[00:05.50]second\n[00:01.00][01:10.00]first and last\nno time\n");
		track.setLyric(lyric);
		LyricView view = new LyricView(app);
		view.setTrack(track);
		// At 6000 ms the current line is second, timed at 5.5 s, because the next tag is at 70 s.
		view.setTime(6000);
		view.layout(0, 0, 480, 800);
		Canvas canvas = new Canvas();
		view.draw(canvas);
		List<String> lines = new ArrayList<String>();
		List<Float> heights = new ArrayList<Float>();
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
			TextHistoryEvent line = shadowOf(canvas).getDrawnTextEvent(i);
			// Consecutive draws of the same text count once, keeping the first y, so a line drawn
			// twice in place is not counted twice.
			if (lines.isEmpty() || !line.text.equals(lines.get(lines.size() - 1))) {
				lines.add(line.text);
				heights.add(line.y);
			}
		}
		// Lines are drawn in time order, 1 s, 5.5 s and 70 s, not in file order, which puts 5.5 s
		// first.
		assertEquals(Arrays.asList("first and last", "second", "first and last"), lines);
		// Each later line is drawn lower, so the current line sits between the one before it and
		// the one after it.
		assertTrue(heights.get(0) < heights.get(1) && heights.get(1) < heights.get(2));
	}
}
