/*
 * Shows a product passed in the launching intent and lets the user order it by confirming with a
 * code requested through AppMethod.sendOrderCode. The product's deadline, price and name fill the
 * text views, and the value stored under "userphone" is shown as the name. Confirming with a
 * non-empty code calls wappush, which shows a progress dialog, sends the code with the product's
 * id and type, and closes the screen on status 200. DownAuto queues a file with the system
 * DownloadManager, and encodeGB builds a percent-encoded path.
 */
package com.zalvilio.xjmusic.ui.activity;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.http.JSONCallBack;
import com.zalvilio.xjmusic.http.Request;
import com.zalvilio.xjmusic.model.Product;
import com.zalvilio.xjmusic.ui.BaseActivity;
import com.zalvilio.xjmusic.util.AppMethod;
import com.zalvilio.xjmusic.util.CommonMethod;
import com.zalvilio.xjmusic.util.ShareUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class DownMusicActivity extends BaseActivity {

	private EditText et_code;
	private TextView tx_duration;
	private TextView tx_music_name;
	private TextView tx_name;
	private TextView tx_price;

	@Override
	public int getContentLayoutRes() {
		return R.layout.activity_down_music;
	}

	@Override
	public int getPageTitleImgRes() {
		return R.drawable.title_download;
	}

	@Override
	public String getPageTitle() {
		return "\u5168\u66f2\u4e0b\u8f7d";
	}

	@Override
	public void initChildActivity(Bundle savedInstanceState) {
		// The intent must carry a Product under "data". pro is final so that the confirm listener
		// below can capture it.
		final Product pro = (Product) getIntent().getSerializableExtra("data");
		tx_duration = (TextView) findViewById(R.id.tx_duration);
		tx_music_name = (TextView) findViewById(R.id.tx_music_name);
		tx_name = (TextView) findViewById(R.id.tx_name);
		tx_price = (TextView) findViewById(R.id.tx_price);
		tx_duration.setText(pro.getDeadline());
		tx_price.setText(pro.getPrice());
		tx_music_name.setText(pro.getProductName());
		tx_name.setText(ShareUtil.getString(this, "", "userphone"));
		et_code = (EditText) findViewById(R.id.et_code);
		AppMethod.addTextChanged(et_code,
				(ImageView) findViewById(R.id.usernameImg));
		findViewById(R.id.btn_getcode).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The value sent for the order code is read through ShareUtil under the
						// "user_name" key.
						String phone = ShareUtil.getString(
								DownMusicActivity.this, "", "user_name");
						AppMethod.sendOrderCode(DownMusicActivity.this, phone);
					}
				});
		findViewById(R.id.btn_ok).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String code = et_code.getText().toString().trim();
						if (!TextUtils.isEmpty(code)) {
							wappush(code, pro);
						}
					}
				});

	}

	/**
	 * Each call builds its own dialog, and every one of the three callback paths cancels it before
	 * reporting.
	 */
	protected void wappush(String code, Product product) {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.show();

		Request.wappush(this, code, product.getProductId(), product.getType(),new JSONCallBack() {
					
					@Override
					public void onResponseNull() {
						progressDialog.cancel();
						CommonMethod.toastFail(DownMusicActivity.this);
					}
					
					@Override
					public void onResponse(String msg, int status,
							JSONObject jsonObject) {
						progressDialog.cancel();
						// A non-200 reply only closes the dialog: no message is shown and the
						// screen stays open.
						if (status == 200) {
							CommonMethod.toastLong(DownMusicActivity.this, msg);
							finish();
						}
					}
					
					@Override
					public void onNoNet() {
						progressDialog.cancel();
						CommonMethod.toastNoNet(DownMusicActivity.this);
					}
				});
	}

	/**
	 * 使用DownloadManager 下载
	 * 
	 * @param url
	 *            资源对应所在Url地址
	 */
	public void DownAuto(String url, Product product) {
		DownloadManager downloadManager = (DownloadManager) this
				.getSystemService(Context.DOWNLOAD_SERVICE);
		// Both mobile data and Wi-Fi are allowed. The file is saved as download/1.mp3 in the app's
		// external files directory under the title "1".
		DownloadManager.Request down = new DownloadManager.Request(Uri.parse(url));
		down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI);
		down.setShowRunningNotification(true);
		down.setVisibleInDownloadsUi(true);
		down.setTitle("1");
		down.setDestinationInExternalFilesDir(
				this,
				"download", "1.mp3");
		downloadManager.enqueue(down);
	}

	public String encodeGB(String string) {
		// Encode each path segment as GB2312 and turn "+" into "%20"
		String[] split = string.split("/");
		for (int i = 1; i < split.length; i++) {
			try {
				split[i] = URLEncoder.encode(split[i], "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			split[0] = split[0] + "/" + split[i];
		}
		split[0] = split[0].replaceAll("\\+", "%20");
		return split[0];
	}
}
