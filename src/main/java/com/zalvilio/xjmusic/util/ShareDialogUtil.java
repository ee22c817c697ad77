/*
 * Builds and shows a three-choice share dialog, either for a song or for the app itself. The
 * public show and showApp use the default layouts, and the package-level overloads take a layout
 * so that ShareDialogUtilNew can reuse the same flow. Both reduce their input to a title and a
 * link and hand them to showDialog, whose one click listener tells the choices apart by view id.
 */
package com.zalvilio.xjmusic.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.model.Product;

/**
 * Share dialogs: a song's link, or the app's download page, sent to a WeChat friend, to WeChat
 * moments or by SMS.
 */
public class ShareDialogUtil {

	public static void show(Context context, Product product) {
		show(context, product, R.layout.dialog_share);
	}

	public static void showApp(Context context) {
		showApp(context, R.layout.dialog_share_app);
	}

	static void show(Context context, Product product, int layoutRes) {
		// An empty product name falls back to the plain name, and an empty music id is passed on
		// as null.
		String name = TextUtils.isEmpty(product.getProductName()) ? product.getName() : product.getProductName();
		String musicId = TextUtils.isEmpty(product.getMusicId()) ? null : product.getMusicId();
		String url = URL.getMusicURL(product.getId(), musicId, name, product.getArtistName(), product.getArtistNameCH());
		showDialog(context, layoutRes, name, url);
	}

	static void showApp(Context context, int layoutRes) {
		showDialog(context, layoutRes, context.getString(R.string.app_name), URL.URL_DOWNLOAD_PAGE);
	}

	private static void showDialog(final Context context, int layoutRes, final String title, final String url) {
		final Dialog dialog = CommonMethod.createCustomDialog(context, layoutRes);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the choice is acted on, whether or not the send then
				// works.
				dialog.dismiss();
				// An smsto: address with no number lets the user pick the recipient, and the body
				// is the title, a space and the link.
				if (v.getId() == R.id.layout_sms) {
					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
					intent.putExtra("sms_body", title + " " + url);
					context.startActivity(intent);
					return;
				}
				WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
				message.title = title;
				message.description = url;
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.message = message;
				// Any choice other than the timeline one, meaning layout_wx, goes to a single
				// chat.
				req.scene = v.getId() == R.id.layout_timeline ? SendMessageToWX.Req.WXSceneTimeline
						: SendMessageToWX.Req.WXSceneSession;
				// A false result from sendReq shows the failure toast.
				if (!WXShareUtil.init(context).sendReq(req)) {
					CommonMethod.toastFail(context);
				}
			}
		};
		dialog.findViewById(R.id.layout_wx).setOnClickListener(listener);
		dialog.findViewById(R.id.layout_timeline).setOnClickListener(listener);
		dialog.findViewById(R.id.layout_sms).setOnClickListener(listener);
		dialog.show();
	}
}
