/*
 * Checks the server for a newer app version, then downloads and installs it. update can show a
 * progress dialog, then calls requestUpdate, which posts the installed versionName to
 * VERSION_UPDATE. A code-200 reply that has an item stores its url, content and name, then sends
 * HAS_NEW_VERSION to handler. handler then opens the confirm dialog, or downloads at once when
 * forceDownloadUpdate is set. DownloadApkThread reports progress, finish and failure back through
 * the same handler. Those messages drive notification 101 and, on finish, the install. The static
 * isDownloading flag blocks new checks while any instance is downloading.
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
import android.content.pm.Signature;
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
import java.util.HashSet;

import org.json.JSONObject;

public class UpdateUtil {
	
	/**
	 * These are the msg.what codes matched in handleMessage. Only HAS_NEW_VERSION is sent from
	 * this class itself.
	 */
	private static final int HAS_NEW_VERSION = 1;
    public final static int DOWNLOAD_FAILED = 2;// 下载失败
    public final static int DOWNLOADING = 3;// 下载中
    public final static int DOWNLOAD_FINISH = 4;// 下载完成

	private ProgressDialog progressDialog = null;
	private String apkDownloadUrl = null;
	private String updateContent = null;
	private String newVersionName = null;
	private boolean forceDownloadUpdate = false;// when true, force user to
												// download

	private int currentProgress = -1;// current progress of downloading
	private NotificationManager notificationManager;
	private Notification notification;
	private boolean showCheckUpdateDialog;
	/**
	 * Shared by all instances. It is set when a download starts and cleared on finish or failure.
	 */
	private static boolean isDownloading = false;
	
	private Context context;
	public UpdateUtil(Context context){
		this.context = context;
	}

	/**
	 * @return the apkDownloadUrl
	 */
	public String getApkDownloadUrl() {
		return apkDownloadUrl;
	}

	/**
	 * @param apkDownloadUrl
	 *            the apkDownloadUrl to set
	 */
	public void setApkDownloadUrl(String apkDownloadUrl) {
		this.apkDownloadUrl = apkDownloadUrl;
	}

	/**
	 * @return the updateContent
	 */
	public String getUpdateContent() {
		return updateContent;
	}

	/**
	 * @param updateContent
	 *            the updateContent to set
	 */
	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	/**
	 * Only shows the failure toast. No retry is started.
	 */
	public void reDownload() {
		CommonMethod.toastFail(context);
	}

	/**
	 * The signature check runs first. An archive that cannot be read or does not match shows the
	 * failure toast, and the installer never opens.
	 */
	protected void installApk(String apkPath) {
		File file = new File(apkPath);
		if (!isSignedAsInstalledApp(apkPath)) {
			reDownload();
			return;
		}
		Intent intent = new Intent();
		// NEW_TASK lets startActivity work when context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		context.startActivity(intent);
	}

	/**
	 * The archive must carry the same package name and the same set of signatures as the installed
	 * app. Set comparison ignores order and duplicates. Any exception gives false.
	 */
	private boolean isSignedAsInstalledApp(String apkPath) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * OK starts the download and then dismisses the dialog, while cancel only dismisses it.
	 * Nothing is saved, so the next check asks again.
	 */
	public void confirmDownloadUpdate() {

		final Dialog dialog = CommonMethod.createCustomDialog(context, R.layout.dialog_update_app);
		dialog.findViewById(R.id.okLayout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				downloadNewVersion();
				if(dialog!=null){
					dialog.dismiss();
				}
			}
		});
		dialog.findViewById(R.id.cancelLayout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dialog!=null){
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	protected void downloadNewVersion() {
		// Without usable card storage this shows the failure toast and stops. An empty
		// apkDownloadUrl returns silently.
		if (!FileUtil.sdCardCanUse()) {
			CommonMethod.toastFail(context);
		}else{
			Log.i("xjdev", "apkDownloadUrl="+apkDownloadUrl);
			if (!TextUtils.isEmpty(apkDownloadUrl)) {
				isDownloading = true;
				 notificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					// handler updates and cancels this notification through the same id, 101.
					notification = new Notification();
					Intent notificationIntent = new Intent(context,
							MainActivity.class);
					// FLAG_UPDATE_CURRENT replaces the extras of an existing matching
					// PendingIntent instead of making a new one.
					PendingIntent contentIntent = PendingIntent.getActivity(
							context, R.string.app_name, notificationIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					notification.icon = R.drawable.logo;
					notification.contentView = new RemoteViews(context.getPackageName(),
							R.layout.update_notification);
					notification.contentView.setTextViewText(R.id.downTxt, context
							.getResources().getString(R.string.app_name));
					notification.contentIntent = contentIntent;
					notificationManager.notify(101, notification);

					// start a thread to download
					DownloadApkThread downloadApkThread = new DownloadApkThread(apkDownloadUrl,
							handler);
					downloadApkThread.start();
					
			}
		}
	}

	/**
	 * 
	 * @param showDialog
	 *            when true, show dialog
	 */
	public void update(boolean showDialog,String message) {
		// While a download runs, the call does nothing at all, not even the progress dialog.
		if (!isDownloading) {
			showCheckUpdateDialog = showDialog;
			if (showDialog) {
				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage(message);
				progressDialog.show();
			}
			requestUpdate();
		}
	}
	/**
	 * Created without a Looper argument, so it binds to the thread that builds UpdateUtil. That
	 * thread must have a Looper.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			DownloadMode mode = null;
			int downloadSize = 0;
			int totalSize = 0;
			int rate = 0;
			switch (msg.what) {
			case DOWNLOAD_FINISH:
				isDownloading = false;
				finishLoading();
				if (notificationManager != null) {
					notificationManager.cancel(101);
				}
				// msg.obj is taken as the path of the downloaded APK.
				installApk(msg.obj.toString());
				break;
			case DOWNLOADING:
				mode = (DownloadMode) msg.obj;
				downloadSize = mode.getDownloadSize();
				totalSize = mode.getTotalSize();
				if (downloadSize <= 0) {
					rate = 0;
				} else if (totalSize <= 0) {
					rate = 0;
				} else {
					// The float cast avoids integer division. For example, 512 of 2048 bytes gives
					// 0.25 * 100 = 25, where int division would give 0.
					rate = (int) (((float) downloadSize / (float) totalSize) * 100);
				}
				// The notification is redrawn only when the whole-percent rate rises, so it
				// updates at most 101 times.
				if (rate > currentProgress) {
					currentProgress = rate;
					notification.contentView.setProgressBar(R.id.progressBar, 100,
							rate, false);
					notificationManager.notify(101, notification);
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
			case HAS_NEW_VERSION:
				// requestUpdate sets forceDownloadUpdate to false before sending this message, so
				// on that path the confirm dialog is shown.
				if (forceDownloadUpdate) {
					downloadNewVersion();
				} else {
					confirmDownloadUpdate();
				}
				break;

			}

		}
	};

	/**
	 * If the app's own package info is not found, the loading dialog is dismissed and no request
	 * is made.
	 */
	private void requestUpdate() {
		String versionName = "";
		try {
			PackageInfo info = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			finishLoading();
			return;
		}
		RequestTask requestTask = new RequestTask(URL.VERSION_UPDATE,
				RequestJson.update(versionName), new UICallBack() {

			@Override
			public void callBack(final Object responseJson) {
				((Activity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {

						finishLoading();
						if (responseJson != null) {
							try {
								JSONObject jsonObj = (JSONObject) responseJson;
								// Any 200 reply with an item counts as a new version. A missing
								// "url" becomes "", and the download then does nothing. Other
								// codes show "desc" only when the check was started with
								// showDialog.
								if (jsonObj.optInt("code") == 200) {
									JSONObject item = jsonObj
											.optJSONObject("item");
									if (item != null) {
										apkDownloadUrl = item
												.optString("url");
										updateContent = item
												.optString("content");
										newVersionName = item
												.optString("name");
										forceDownloadUpdate = false;
										handler.sendEmptyMessage(HAS_NEW_VERSION);
									}
								} else {
									String msg = jsonObj.optString("desc");
									if (!TextUtils.isEmpty(msg)
											&& showCheckUpdateDialog) {
										Toast.makeText(context, msg,
												Toast.LENGTH_LONG).show();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});

			}

		});
		requestTask.execute();
	}
	/**
	 * Dismiss errors, for example when the window is already gone, are printed and otherwise
	 * ignored.
	 */
	public void finishLoading() {
		try {
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
