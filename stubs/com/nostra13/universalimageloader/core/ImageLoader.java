// Stand-in for Universal Image Loader's ImageLoader (outside code), written from this app's callers: it
// has their patched calls init(Context, String) and displayImage(String, ImageView, int).
package com.nostra13.universalimageloader.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * Loads images from HTTP URLs off the main thread, keeps them on disc (in the app's cache folder, in a
 * folder named by init) and in memory, and hands them to views or listeners on the main thread.
 */
public class ImageLoader {
	private static ImageLoader instance;
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, 32 * 1024 * 1024)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** The URL each view waits for; a reused list row only takes its latest one. */
	private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();
	private final Md5FileNameGenerator fileNames = new Md5FileNameGenerator();
	private File cacheDir;
	private int screenWidth;

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/** cacheName names the disc cache folder, inside the app's cache folder. */
	public void init(Context context, String cacheName) {
		cacheDir = new File(context.getCacheDir(), cacheName);
		cacheDir.mkdirs();
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	public void displayImage(String uri, ImageView imageView) {
		displayImage(uri, imageView, 0);
	}

	/** placeholderRes shows while the image loads, and stays when it fails. */
	public void displayImage(String uri, ImageView imageView, int placeholderRes) {
		DisplayImageOptions options = new DisplayImageOptions();
		options.imageOnLoading = options.imageOnFail = options.imageForEmptyUri = placeholderRes;
		displayImage(uri, imageView, options);
	}

	public void displayImage(final String uri, final ImageView imageView, final DisplayImageOptions options) {
		if (uri == null || uri.length() == 0) {
			pending.remove(imageView);
			setResource(imageView, options.imageForEmptyUri);
			return;
		}
		pending.put(imageView, uri);
		Bitmap cached = memoryCache.get(uri);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		setResource(imageView, options.imageOnLoading);
		final int width = imageView.getWidth() > 0 ? imageView.getWidth() : screenWidth;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri, width, width);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!uri.equals(pending.get(imageView))) {
							return;
						}
						pending.remove(imageView);
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else {
							setResource(imageView, options.imageOnFail);
						}
					}
				});
			}
		});
	}

	/** Loads the image decoded down to about the given size, and tells the listener on the main thread. */
	public void loadImage(final String uri, final ImageSize size, final ImageLoadingListener listener) {
		listener.onLoadingStarted(uri, null);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri, size.getWidth(), size.getHeight());
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							listener.onLoadingComplete(uri, null, bitmap);
						} else {
							listener.onLoadingFailed(uri, null, new FailReason());
						}
					}
				});
			}
		});
	}

	private void setResource(ImageView imageView, int resId) {
		if (resId != 0) {
			imageView.setImageResource(resId);
		}
	}

	/** From memory, else from disc, else fetched to disc first; null when it can't be had. */
	private Bitmap load(String uri, int width, int height) {
		Bitmap bitmap = memoryCache.get(uri);
		if (bitmap != null) {
			return bitmap;
		}
		try {
			File file = new File(cacheDir, fileNames.generate(uri));
			if (!file.exists()) {
				download(uri, file);
			}
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), bounds);
			BitmapFactory.Options decode = new BitmapFactory.Options();
			decode.inSampleSize = 1;
			while (bounds.outWidth / (decode.inSampleSize * 2) >= width
					&& bounds.outHeight / (decode.inSampleSize * 2) >= height) {
				decode.inSampleSize *= 2;
			}
			bitmap = BitmapFactory.decodeFile(file.getPath(), decode);
			if (bitmap == null) {
				file.delete();
			} else {
				memoryCache.put(uri, bitmap);
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void download(String uri, File file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode() + " for " + uri);
			}
			File part = new File(file.getPath() + ".part");
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			part.renameTo(file);
		} finally {
			conn.disconnect();
		}
	}
}
