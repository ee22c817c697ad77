package com.zalvilio.xjmusic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.zalvilio.server.ReplacementServer;
import com.zalvilio.xjmusic.http.JSONCallBack;
import com.zalvilio.xjmusic.http.Request;
import com.zalvilio.xjmusic.util.ShareUtil;

/**
 * The host's part of a phone under Robolectric, for the tests and the start: the replacement server and the
 * setting that points the app at it, media info for MediaPlayer, and a media-store stand-in over a folder; and for
 * the tests, a user registered (and logged in) through the app's own request.
 */
public class Host {
	private static int users = (int) (System.nanoTime() % 10000000);

	/** Starts the replacement server afresh, points the app's addresses at it, and returns its base URL. */
	public static String startServer() {
		String server;
		try {
			server = "http://127.0.0.1:" + ReplacementServer.start(0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("xjmusic.server", server);
		// Robolectric's MediaPlayer needs media info for each data source: every source is a 10 s track.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		return server;
	}

	/** Registers the media-store stand-in (authority "media") over the audio files in folder. */
	public static void mediaStore(File folder) {
		MediaStoreStandIn.folder = folder;
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		Robolectric.buildContentProvider(MediaStoreStandIn.class).create(info);
	}

	/** Runs the main looper until cond holds or about ten seconds pass; returns cond's last value. */
	public static boolean waitFor(BooleanSupplier cond) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return cond.getAsBoolean();
	}

	/** A new user the server knows (registered through the app's request); returns its phone. */
	public static String registered(Context app) {
		String phone = String.format("136%08d", users++);
		boolean[] done = new boolean[1];
		Request.appRegister(app, "u" + phone, "secret1", phone, new JSONCallBack() {
			@Override
			public void onResponse(String desc, int status, JSONObject json) {
				done[0] = status == 200;
			}

			@Override
			public void onResponseNull() {
			}

			@Override
			public void onNoNet() {
			}
		});
		assertTrue(waitFor(() -> done[0]));
		return phone;
	}

	/** A new registered user with the device logged in as the login screen leaves it; returns its phone. */
	public static String loggedIn(Context app) {
		String phone = registered(app);
		ShareUtil.saveBoolean(app, true, "isLogin");
		ShareUtil.saveString(app, "u" + phone, "KEY_NECK_NAME");
		ShareUtil.saveString(app, phone, "user_name");
		ShareUtil.saveString(app, phone, "userphone");
		return phone;
	}

	/** Lists the audio files of one folder as the media store's audio table does. */
	public static class MediaStoreStandIn extends ContentProvider {
		static File folder;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
					MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST,
					MediaStore.Audio.Media.DURATION });
			File[] files = folder == null ? null : folder.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				String name = files[i].getName();
				if (files[i].isFile() && name.matches("(?i).*\\.(mp3|wav|ogg|m4a)")) {
					cursor.addRow(new Object[] { i + 1, name.substring(0, name.lastIndexOf('.')), files[i].getAbsolutePath(),
							folder.getName(), "<unknown>", duration(files[i]) });
				}
			}
			return cursor;
		}

		/** A WAV file's length from its header; other files at 128 kbit/s. */
		static long duration(File file) {
			try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
				byte[] head = new byte[44];
				in.readFully(head);
				if (new String(head, 0, 4, "US-ASCII").equals("RIFF")) {
					long byteRate = (head[28] & 0xff) | (head[29] & 0xff) << 8 | (head[30] & 0xff) << 16 | (long) (head[31] & 0xff) << 24;
					return byteRate == 0 ? 0 : (file.length() - 44) * 1000 / byteRate;
				}
			} catch (Exception e) {
				// too short for a header: fall through
			}
			return file.length() * 8 / 128;
		}

		@Override
		public String getType(Uri uri) {
			return "audio/*";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
