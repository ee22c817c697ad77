/*
 * Downloads music files over HTTP into a folder on external storage, one background thread per
 * request, and shows each download's percentage in a notification. A broadcast with
 * ACTION_ADD_TASK and "url" and "name" extras reaches TaskReveiver, which starts a DownLoadTask
 * thread and records it in tasks by URL. Each task streams the response into a file named after
 * the last URL segment. It calls showNotify whenever the whole-number percentage rises. showNotify
 * builds a notification on its first call for a URL and afterwards updates that same one.
 * Broadcasts are only received between onCreate and onDestroy.
 */
package com.zalvilio.xjmusic.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.zalvilio.xjmusic.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class DownMusicService extends Service {
	/**
	 * Registered in onCreate and unregistered in onDestroy, so add-task broadcasts only reach the
	 * service while it is alive.
	 */
	private TaskReveiver taskReveiver;
	/** 存放通知对象的集合 */
	private HashMap<String, Notification> notiHashMap;
	/** 存放下载任务对象的集合 */
	private HashMap<String, Runnable> tasks;
	/** 添加下载任务广播Action */
	public static final String ACTION_ADD_TASK = "xjmusic.ACTION_ADD_TASK";
	/** 停止下载任务广播Action */
	public static final String ACTION_STOP_TASK = "xjmusic.ACTION_STOP_TASK";
	/**
	 * Fetched once in onCreate; showNotify skips posting while it is null.
	 */
	private NotificationManager notificationManager = null;
	/**
	 * Computed once when the class loads; every DownLoadTask builds its save path from this
	 * folder.
	 */
	private static final String cacheMusicFolder = new StringBuilder(
			Environment.getExternalStorageDirectory().getAbsolutePath())
			.append("/xjmusic/music/").toString();

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is driven only by start commands
		// and the broadcasts its receiver gets.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The folder must exist before a task opens its RandomAccessFile inside it; mkdirs also
		// creates missing parent folders.
		File file=new File(cacheMusicFolder);
		if(!file.exists()){
			file.mkdirs();
		}
		if (notiHashMap == null) {
			notiHashMap = new HashMap<String, Notification>();
		}
		if (tasks == null) {
			tasks = new HashMap<String, Runnable>();
		}
		if (notificationManager == null) {
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		// 初始化接收器
		taskReveiver = new TaskReveiver();
		// 初始化IntentFilter
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_ADD_TASK);
		// 注册接收器
		registerReceiver(taskReveiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; leaving it registered would leak the receiver
		// after the service ends.
		unregisterReceiver(taskReveiver);
	}

	/**
	 * 更具音乐下载路径 获取 文件名称
	 * 
	 * @param downloadUrl
	 * @return
	 */
	private String getFileName(String downloadUrl) {
		// Keeps everything after the last '/', e.g. "a/b/song.mp3" gives "song.mp3"; a string with
		// no '/' comes back whole because lastIndexOf returns -1 and the substring starts at 0.
		String filename = downloadUrl
				.substring(downloadUrl.lastIndexOf('/') + 1);
		return filename;
	}

	/**
	 * 展示通知
	 * 
	 * @param url
	 *            音乐下载路径
	 * @param musicName
	 *            音乐名称
	 * @param progress
	 *            当前下载进度
	 */
	private synchronized void showNotify(String url, String musicName, int progress) {
		// 从集合中取出通知对象
		Notification notification = notiHashMap.get(url);
		// 如果集合中还没有
		if (notification == null) {
			// 创建指定出入参的通知
			notification = new Notification(R.drawable.ic_download, musicName,
					System.currentTimeMillis());
			// 实例化通知的布局
			RemoteViews remoteViews = new RemoteViews(getPackageName(),
					R.layout.down_music_notification);
			// 给通知设置进度
			remoteViews.setProgressBar(R.id.progressBar, 100, progress, false);
			// 给通知设置标题
			remoteViews.setTextViewText(R.id.downTxt, musicName + "(" + progress
					+ "%)");
			// 设置通知的布局
			notification.contentView = remoteViews;
			// 存入集合，后续进度更新复用
			notiHashMap.put(url, notification);
			// 提醒通知
			if (notificationManager != null) {
				// The tag is the URL and the id is its length, so every call for one URL targets
				// the same tag/id pair and re-notifying replaces that notification instead of
				// adding another; the method is synchronized because several download threads call
				// it and share notiHashMap.
				notificationManager.notify(url, url.length(), notification);
			}
		} else {
			// 如果在通知集合中能找到
			notification.contentView.setProgressBar(R.id.progressBar, 100,
					progress, false);
			// The stored Notification keeps its RemoteViews, so only the bar and text are changed
			// before it is posted again under the same tag and id.
			notification.contentView.setTextViewText(R.id.downTxt, musicName
					+ "(" + progress + "%)");
			if (notificationManager != null) {
				notificationManager.notify(url, url.length(), notification);
			}
		}

	}

	/**
	 * 下载任务线程
	 * 
	 */
	class DownLoadTask implements Runnable {
		/** 下载音乐的地址 */
		private String url;
		/** 音乐名称 */
		private String musicName;
		/** 当前下载的进度 */
		int progress = 0;
		/** 下载的文件对象 */
		private File saveFile;
		/** 是否正在运行状态 */
		private boolean isRunning = true;

		/**
		 * The save path is fixed here from the URL's last segment, and run() writes to it.
		 */
		public DownLoadTask(String url, String musicName) {
			this.url = url;
			this.musicName = musicName;
			this.saveFile = new File(cacheMusicFolder + "/"
					+ getFileName(url));
		}

		@Override
		public void run() {
			InputStream inStream = null;
			RandomAccessFile threadfile = null;
			try {
				// 开始下载
				URL downUrl = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) downUrl
						.openConnection();
				// 超时响应时间为5秒
				conn.setConnectTimeout(5 * 1000);
				// 设置获取数据的时长
				conn.setReadTimeout(10 * 1000);
				conn.setRequestMethod("GET");
				conn.connect();
				// The size in bytes from the response's Content-Length header; the percentage
				// below divides by it.
				int totalLen = conn.getContentLength();
				inStream = conn.getInputStream();
				int curLen = 0;
				byte[] buf = new byte[1024];
				// "rwd" makes each write of file content reach storage synchronously, and seek(0)
				// starts writing at the beginning of the file.
				threadfile = new RandomAccessFile(saveFile, "rwd");
				threadfile.seek(0);
				int temp;
				// Reads at most 1024 bytes per pass and stops at end of stream (-1) or once
				// isRunning is false.
				while ((temp = inStream.read(buf, 0, 1024)) != -1 && isRunning()) {
					threadfile.write(buf, 0, temp);
					curLen += temp;
					// Integer percentage, e.g. curLen 51200 of totalLen 204800 gives 5120000 /
					// 204800 = 25.
					int pro = (curLen * 100 / totalLen);
					// 如果当前下载进度增加了1
					if (pro - progress > 0) {
						Log.e("downlog", "total = " + totalLen + "  now == "
								+ curLen);
						// progress keeps the last reported percent, so the notification is
						// refreshed at most once per whole percent rather than once per 1 KB
						// chunk.
						progress = pro;
						// 展示通知
						showNotify(url, musicName, progress);
					}
				}
			} catch (Exception e) {
				setRunning(false);
				e.printStackTrace();
				// A download cut short leaves no partial file to be listed as a song.
				if (threadfile != null) {
					saveFile.delete();
				}
			} finally {
				// Runs after success and after failure alike, so the task always ends not running;
				// errors while closing are only logged.
				setRunning(false);
				try {
					if (threadfile != null) {
						threadfile.close();
					}
					if (inStream != null) {
						inStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		public boolean isRunning() {
			return isRunning;
		}

		public void setRunning(boolean isRunning) {
			this.isRunning = isRunning;
		}

	}

	/**
	 * 下载任务广播接收器
	 * 
	 */
	class TaskReveiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_ADD_TASK.equals(action)) {
				// 下载的url
				String url = intent.getStringExtra("url");
				String musicName = intent.getStringExtra("name");
				// Each broadcast gets its own thread, so downloads run in parallel; a repeated URL
				// replaces the earlier map entry while the earlier thread keeps running.
				DownLoadTask downLoadTask = new DownLoadTask(url, musicName);
				new Thread(downLoadTask).start();
				tasks.put(url, downLoadTask);
			} else if (ACTION_STOP_TASK.equals(action)) {
				String url = intent.getStringExtra("url");
			}

		}

	}

}
