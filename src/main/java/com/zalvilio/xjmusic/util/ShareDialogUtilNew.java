package com.zalvilio.xjmusic.util;

import android.content.Context;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.model.Product;

/**
 * The new UI's share dialogs: the same choices as ShareDialogUtil in the new UI's layouts.
 */
public class ShareDialogUtilNew {

	public static void show(Context context, Product product) {
		ShareDialogUtil.show(context, product, R.layout.dialog_share2);
	}

	public static void showApp(Context context) {
		ShareDialogUtil.showApp(context, R.layout.dialog_share_app2);
	}
}
