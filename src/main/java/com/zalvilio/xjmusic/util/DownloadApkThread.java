/*
 * Downloads a file on its own thread into the external Download folder and reports back only
 * through the Handler given at construction, using UpdateUtil's DOWNLOADING, DOWNLOAD_FAILED and
 * DOWNLOAD_FINISH codes. Progress messages carry a DownloadMode with total size, bytes so far and
 * time since the last report; the finish message carries the saved path. Every failure path,
 * including exceptions, ends in one DOWNLOAD_FAILED message.
 */
package com.zalvilio.xjmusic.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.zalvilio.xjmusic.model.DownloadMode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadApkThread extends Thread {

	/**
	 * Absolute path of the target file, set in run before connecting and sent as the finish
	 * message's object.
	 */
	private String savePath;
	private String downloadAddress;
	private Handler handler;

	public DownloadApkThread(String downloadAddress, Handler handler) {
		super();
		this.downloadAddress = downloadAddress;
		this.handler = handler;
	}

	public void run() {
		if (TextUtils.isEmpty(CommonMethod.getApkDownloadDir())) {
			downloadFail();
		} else {
			HttpURLConnection conn = null;
			BufferedInputStream in = null;
			FileOutputStream out = null;
			try {
				URL url = new URL(com.zalvilio.xjmusic.util.URL.host(downloadAddress));
				Log.i("luohf", "downloadAddress=" + downloadAddress);
				// The file takes the last segment of the URL path; an empty segment falls back to
				// the MD5 name of the address, and an old file of that name is deleted first.
				String downloadFileName = new File(url.getPath()).getName();
				if (TextUtils.isEmpty(downloadFileName)) {
					downloadFileName = CommonMethod.uuid(downloadAddress);
				}
				File saveFile = new File(CommonMethod.getApkDownloadDir(), downloadFileName);
				if (saveFile.exists()) {
					saveFile.delete();
				}
				savePath = saveFile.getAbsolutePath();

				conn = (HttpURLConnection) url.openConnection();

				// A missing or zero Content-Length counts as failure, since completion is judged
				// against this size.
				int fileSize = conn.getContentLength();
				if (fileSize <= 0) {
					downloadFail();
				} else {
					out = new FileOutputStream(saveFile);

					in = new BufferedInputStream(conn.getInputStream());
					byte[] buffer = new byte[1024];
					int len = 0;
					int downloadSize = 0;
					long lastTime = SystemClock.uptimeMillis();
					while ((len = in.read(buffer)) > 0) {
						// 下载
						lastTime = downloading(fileSize, downloadSize, lastTime);
						out.write(buffer, 0, len);
						downloadSize += len;
					}
					// A stream ending short of the announced size fails; reaching or passing it
					// finishes.
					if (downloadSize < fileSize) {
						downloadFail();
					} else {
						downloadFinish();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				downloadFail();
			} finally {
				try {
					if (conn != null) {
						conn.disconnect();
					}
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sends one progress message with the time since the previous report and returns now, which
	 * the caller keeps as the next lastTime.
	 */
	private long downloading(int fileSize, int downloadSize, long lastTime) {
		long now = SystemClock.uptimeMillis();
		long duration = now - lastTime;
		DownloadMode downloadMode = new DownloadMode(fileSize, downloadSize, duration);
		Message msg = handler.obtainMessage();
		msg.what = UpdateUtil.DOWNLOADING;
		msg.obj = downloadMode;
		handler.sendMessage(msg);

		return now;
	}

	private void downloadFail() {
		Message msg = handler.obtainMessage();
		msg.what = UpdateUtil.DOWNLOAD_FAILED;
		handler.sendMessage(msg);
	}

	private void downloadFinish() {
		Message msg = handler.obtainMessage();
		msg.what = UpdateUtil.DOWNLOAD_FINISH;
		msg.obj = savePath;
		handler.sendMessage(msg);
	}
}
