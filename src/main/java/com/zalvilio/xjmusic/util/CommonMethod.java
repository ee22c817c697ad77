/*
 * Static helpers for UI feedback and small file chores: text or image-only toasts, showing and
 * hiding the soft keyboard, an MD5 file name for a URL, an external Download folder path, and
 * dialogs sized to 80% of the screen width. The keyboard and dialog helpers cast the Context to
 * Activity, so they must be given an Activity.
 */
package com.zalvilio.xjmusic.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilio.musicplayer.util.Utils;
import com.zalvilio.xjmusic.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.File;

public class CommonMethod {

	public static void toastLong(Context context, String info) {
		Utils.makeText(context, info, Toast.LENGTH_LONG);
	}

	/**
	 * 显示短时间Toast信息
	 * 
	 * @param context
	 * @param info
	 */
	public static void toastShort(Context context, String info) {
		Utils.makeText(context, info, Toast.LENGTH_SHORT);
	}

	/**
	 * 显示失败提示
	 * 
	 * @param context
	 */
	public static void toastFail(Context context) {
		imgToast(context ,R.drawable.txt_dialog_share_the_music_is);
	}

	/**
	 * 显示无网络提示
	 * 
	 * @param context
	 */
	public static void toastNoNet(Context context) {
		imgToast(context ,R.drawable.txt_dialog_share_the_music_is);
	}
	
	/**
	 * Replaces the toast's text view with an ImageView showing resId, so only the image appears,
	 * for the short duration.
	 */
	private static void imgToast(Context context,int resId) {
		Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		ImageView imgview = new ImageView(context);
		imgview.setImageResource(resId);
		toast.setView(imgview);
		toast.show();
	}

	/**
	 * 取消显示键盘
	 * 
	 * @param context
	 */
	public static void keyBoardCancle(Context context) {
		// peekDecorView gives null before the window has a decor view; then there is no window
		// token and nothing is hidden.
		View v = ((Activity) context).getWindow().peekDecorView();
		if (v != null)
		{
			InputMethodManager inputmanger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	public static void keyBoardShow(Context context,View v) {
		View view = ((Activity) context).getWindow().peekDecorView();
		if (view != null)
		{
			InputMethodManager inputmanger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The decor view only gates the call; the keyboard is requested for v itself, with
			// SHOW_FORCED.
			inputmanger.showSoftInput(v, InputMethodManager.SHOW_FORCED);
		}
	}
	
	public static final String uuid(String url) {
		// The same URL always yields the same MD5-based name, so it can serve as a stable file
		// name.
		return (new Md5FileNameGenerator()).generate(url);
	}
	
	public static final String getApkDownloadDir() {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Download");
		// An empty string means the folder neither existed nor could be created; DownloadApkThread
		// treats that as a failed download.
		return dir.exists() ? dir.getAbsolutePath() : (
				dir.mkdirs() ? dir.getAbsolutePath() : ""
				);
	}

	/**
	 * Builds a dialog with the custom style, the given layout and a 0.9 dim behind it, and sets
	 * wrap-content height and 80% of the screen width on its layout attributes.
	 */
	public static Dialog createCustomDialog(Context context, int layoutResID) {
		Dialog dia = new Dialog(context, R.style.custom_dialog);
		dia.setContentView(layoutResID);

		android.view.ViewGroup.LayoutParams lay = dia.getWindow().getAttributes();

		android.view.WindowManager.LayoutParams p = dia.getWindow().getAttributes();
		p.dimAmount = 0.9f;
		dia.getWindow().setAttributes(p);

		android.util.DisplayMetrics dm = new android.util.DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		android.graphics.Rect rect = new android.graphics.Rect();
		android.view.View view = ((Activity) context).getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		lay.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		lay.width = (int) ((dm.widthPixels * 0.8));
		return dia;
	}

	public static Dialog createLoadingDialog(Context context) {
		Dialog dia = new Dialog(context, R.style.custom_dialog);
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_requesting, null);
		TextView textView = (TextView) contentView.findViewById(R.id.messageTxt);
		textView.setText(".......");
		dia.setContentView(contentView);
		// Not cancelable and outside touches are ignored; the key listener below also consumes
		// back key events with a zero repeat count, so the dialog stays until it is dismissed in
		// code.
		dia.setCancelable(false);
		dia.setCanceledOnTouchOutside(false);

		android.view.ViewGroup.LayoutParams lay = dia.getWindow().getAttributes();
		setParams(context, lay);
		dia.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					return true;
				}
				return false;
			}
		});
		return dia;
	}
	public static void setParams(Context context, android.view.ViewGroup.LayoutParams lay) {
		android.util.DisplayMetrics dm = new android.util.DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		android.graphics.Rect rect = new android.graphics.Rect();
		android.view.View view = ((Activity) context).getWindow().getDecorView();

		view.getWindowVisibleDisplayFrame(rect);

		// The int cast truncates: a 1080 px wide display gives 864, a 721 px one gives 576.
		lay.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		lay.width = (int) ((dm.widthPixels * 0.8));
	}
}
