/*
 * Checks a server for a newer build of the app, then downloads it and hands it to the system
 * installer. update sends the installed versionName through RequestTask, and the reply, handled on
 * the UI thread, fills the URL, content and name fields and posts HAS_NEW_VERSION to the handler,
 * which asks the user before starting the download. downloadNewVersion posts a progress
 * notification and starts DownloadApkThread with the handler, which then reacts to DOWNLOADING,
 * DOWNLOAD_FAILED and DOWNLOAD_FINISH messages. The static isDownloading flag is shared by every
 * instance and makes update return at once while a download runs.
 */
package com.zalvilio.xjmusic.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.http.RequestJson;
import com.zalvilio.xjmusic.http.RequestTask;
import com.zalvilio.xjmusic.http.UICallBack;
import com.zalvilio.xjmusic.model.DownloadMode;
import com.zalvilio.xjmusic.ui.MainActivity;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;

public class UpdateUtil2 {
	
	/**
	 * Static, so one download at a time across all instances; set in downloadNewVersion and
	 * cleared by the handler on failure or finish.
	 */
	private static boolean isDownloading = false;
	private ProgressDialog progressDialog = null;
	private Context context;
	private String apkDownloadUrl = null;
	private String updateContent = null;
	private String newVersionName = null;
	/**
	 * Marks a check the user started: it decides whether the progress dialog is shown and whether
	 * a server error description is toasted.
	 */
	private boolean showCheckUpdateDialog ;
	private boolean forceDownloadUpdate = false;
	private static final int HAS_NEW_VERSION = 1;
	public static final int DOWNLOAD_FAILED = 2;
	public static final int DOWNLOADING = 3;
	public static final int DOWNLOAD_FINISH = 4;
	/**
	 * Highest percentage shown so far; starting at -1 lets the first 0% report reach the
	 * notification.
	 */
	private int currentProgress = -1;
	/** 通知栏 */
	private Notification notification;
	private NotificationManager notificationManager;
	
	/**
	 * A Handler built with no looper argument binds to the constructing thread's looper, so
	 * constructing on the UI thread lets the download thread's messages touch dialogs and the
	 * notification.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HAS_NEW_VERSION:
				if (forceDownloadUpdate) {
					downloadNewVersion();
				} else {
					confirmDownloadUpdate();
				}
				break;
			case DOWNLOAD_FAILED:
				isDownloading = false;
				finishLoading();
				if (notificationManager != null) {
					notificationManager.cancel(101);
				}
				reDownload();
				break;
			case DOWNLOADING:
				DownloadMode mode = (DownloadMode) msg.obj;
				int downloadSize = mode.getDownloadSize();
				int totalSize = mode.getTotalSize();
				int progress = 0;
				if (downloadSize <= 0) {
					// nothing downloaded yet
				} else if (totalSize <= 0) {
					// total size unknown
				} else {
					// Float division avoids truncation: 512000 of 2048000 bytes gives 0.25 * 100 =
					// 25.
					progress = (int) (((float) downloadSize / (float) totalSize) * 100);
				}
				// Only a rise in percentage updates the notification, so repeated reports at 25%
				// cost one notify call.
				if (progress > currentProgress) {
					currentProgress = progress;
					notification.contentView
							.setProgressBar(R.id.progressBar, 100, progress,
									false);
					notificationManager.notify(101, notification);
				}
				break;
			case DOWNLOAD_FINISH:
				isDownloading = false;
				finishLoading();
				if (notificationManager != null) {
					notificationManager.cancel(101);
				}
				// msg.obj carries the saved file's path, read through toString.
				installApk(msg.obj.toString());
				break;
			}
		};
	};

	public UpdateUtil2(Context context) {
		this.context = context;
	}

	public String getApkDownloadUrl() {
		return apkDownloadUrl;
	}

	public void setApkDownloadUrl(String apkDownloadUrl) {
		this.apkDownloadUrl = apkDownloadUrl;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	/**
	 * Only shows a failure toast; no new download is started.
	 */
	public void reDownload() {
		CommonMethod.toastFail(context);
	}

	protected void installApk(String path) {
		// A mismatched or unreadable archive is never passed to the installer.
		if (!hasSameSignature(path)) {
			reDownload();
			return;
		}
		File file = new File(path);

		Intent intent = new Intent();
		// NEW_TASK is needed because context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);

		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);

		context.startActivity(intent);
	}

	/**
	 * Returns false when the archive cannot be parsed, has no signatures or names another package;
	 * otherwise the installed and downloaded signature arrays must match element by element and in
	 * order.
	 */
	private boolean hasSameSignature(String path) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(path,
				PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null
				|| !context.getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = pm.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			return installedInfo.signatures != null
					&& Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * OK starts the download and then closes the dialog; cancel only closes it.
	 */
	public void confirmDownloadUpdate() {
		int dialogLayout = R.layout.dialog_update_app2;
		final Dialog dialog = CommonMethod
				.createCustomDialog(context, dialogLayout);
		View okView = dialog.findViewById(R.id.okLayout);
		View cancelView = dialog.findViewById(R.id.cancelLayout);

		okView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				downloadNewVersion();
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		cancelView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		dialog.show();
	}

	/**
	 * Needs usable external storage and a non-empty URL; an empty URL returns without any message.
	 */
	protected void downloadNewVersion() {
		if (!FileUtil.sdCardCanUse()) {
			CommonMethod.toastFail(context);
			return;
		}
		Log.i("UpdateUtil2", "apkDownloadUrl="+apkDownloadUrl);
		if (TextUtils.isEmpty(apkDownloadUrl)) {
			return;
		}
		// Set before the notification and thread are created, so an update call arriving during
		// setup returns at once.
		isDownloading = true;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		Intent notificationIntent = new Intent(context, MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				R.string.app_name, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.icon = R.drawable.logo;
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.update_notification);
		notification.contentView.setTextViewText(R.id.downTxt, context
				.getResources().getString(R.string.app_name));
		notification.contentIntent = contentIntent;
		// Id 101 is the one the handler updates and cancels.
		notificationManager.notify(101, notification);
		DownloadApkThread downloadApkThread = new DownloadApkThread(
				apkDownloadUrl, handler);
		downloadApkThread.start();
	}

	/**
	 * Ignored entirely while a download is in progress, including the progress dialog.
	 */
	public void update(boolean showCheckUpdateDialog,String checkUpdating) {
		if (isDownloading) {
			return;
		}
		this.showCheckUpdateDialog = showCheckUpdateDialog;
		if(showCheckUpdateDialog){
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(checkUpdating);
			progressDialog.show();
		}
		requestUpdate();
	}

	/**
	 * If the package cannot be looked up, the dialog is closed and no request is sent.
	 */
	private void requestUpdate() {
		String appVersion = null;
		try {
			PackageInfo pi = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			appVersion = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			finishLoading();
			return;
		}

		RequestTask task = new RequestTask("http://203.0.113.10:8090/xj_web_inter_v2/imusicXin!updateVersion.action",
				RequestJson.update(appVersion),
				new UICallBack() {
					@Override
					public void callBack(final Object responseJson) {
						((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								finishLoading();
								try {
									if (responseJson != null) {
										JSONObject jsonObj = (JSONObject) responseJson;
										int code = jsonObj.optInt("code");
										// Code 200 with an item means a new version; 200 with no
										// item does nothing; any other code only toasts desc, and
										// only for user-started checks.
										if (code == 200) {
											JSONObject item = jsonObj
													.optJSONObject("item");
											if (item != null) {
												apkDownloadUrl = item.optString("url");
												updateContent = item.optString("content");
												newVersionName = item.optString("name");
												// Reset on each reply, so HAS_NEW_VERSION always
												// leads to the confirmation dialog.
												forceDownloadUpdate = false;
												handler.sendEmptyMessage(HAS_NEW_VERSION);
											}
										}else {
											String msg = jsonObj.optString("desc");
											if (!TextUtils.isEmpty(msg)&&showCheckUpdateDialog) {
												Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

					}
				});
		task.execute();
	}

	/**
	 * Dismiss errors, such as a dialog whose window is gone, are logged and ignored.
	 */
	public void finishLoading() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
