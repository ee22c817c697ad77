/*
 * Collects a username, a password typed twice and an 11-character phone number, checks them
 * locally, then sends them through Request.appRegister while a progress dialog is shown. The
 * JSONCallBack closes the dialog on each of its three outcomes: an empty response, a server reply,
 * or no network. A status of 200 opens the login screen and finishes this one, and the reply's
 * "desc" field is toasted whatever the status.
 */
package com.zalvilio.xjmusic.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.http.JSONCallBack;
import com.zalvilio.xjmusic.http.Request;
import com.zalvilio.xjmusic.ui.BaseActivity;
import com.zalvilio.xjmusic.util.AppMethod;
import com.zalvilio.xjmusic.util.CommonMethod;

import org.json.JSONObject;

public class AppRegisterActivity extends BaseActivity {

	private EditText usernameEdt, passwordEdt, repasswordEdt, phoneEdt;
	private ImageView usernameImg, passwordImg, repasswordImg, phoneImg,
			registerImg;

	/**
	 * Created lazily on first use and then reused, so every show and hide acts on the same dialog.
	 */
	private ProgressDialog progressDialog;

	@Override
	public int getContentLayoutRes() {

		return R.layout.activity_register;
	}

	@Override
	public int getPageTitleImgRes() {
		return R.drawable.title_my_music;
	}

	@Override
	public String getPageTitle() {
		return null;
	}

	/**
	 * Because setCancelable(true) is set, Back can close the dialog while the request is still
	 * running, and the callback's dismiss then acts on a dialog that is already hidden.
	 */
	public void progressDialog(boolean isShow) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(true);
		}
		if (isShow) {
			progressDialog.show();
		} else {
			progressDialog.dismiss();
		}
	}

	@Override
	public void initChildActivity(Bundle savedInstanceState) {
		usernameEdt = (EditText) findViewById(R.id.usernameEdt);
		passwordEdt = (EditText) findViewById(R.id.passwordEdt);
		repasswordEdt = (EditText) findViewById(R.id.repasswordEdt);
		phoneEdt = (EditText) findViewById(R.id.phoneEdt);

		usernameImg = (ImageView) findViewById(R.id.usernameImg);
		passwordImg = (ImageView) findViewById(R.id.passwordImg);
		repasswordImg = (ImageView) findViewById(R.id.repasswordImg);
		phoneImg = (ImageView) findViewById(R.id.phoneImg);
		registerImg = (ImageView) findViewById(R.id.registerImg);

		AppMethod.addTextChanged(usernameEdt, usernameImg);
		AppMethod.addTextChanged(passwordEdt, passwordImg);
		AppMethod.addTextChanged(repasswordEdt, repasswordImg);
		AppMethod.addTextChanged(phoneEdt, phoneImg);

		registerImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String username = usernameEdt.getText().toString().trim();
				// Validation fails silently: each check below just returns, with no message to the
				// user.
				if (TextUtils.isEmpty(username)) {
					return;
				}
				String password = passwordEdt.getText().toString().trim();
				String repassword = repasswordEdt.getText().toString().trim();
				// Both passwords are compared after trimming, so surrounding spaces are ignored.
				// For example "abc12" has length 5 and is rejected, while "abc123" typed twice
				// passes.
				if (TextUtils.isEmpty(password) || password.length() < 6
						|| !password.equals(repassword)) {
					return;
				}
				String phone = phoneEdt.getText().toString().trim();
				// Only the length is checked, not the digits, so "1380000000a" has 11 characters
				// and passes.
				if (TextUtils.isEmpty(phone) || phone.length() != 11) {
					return;
				}
				progressDialog(true);
				Request.appRegister(AppRegisterActivity.this, username,
						password, phone, new JSONCallBack() {

							@Override
							public void onResponseNull() {
								progressDialog(false);
								CommonMethod.toastFail(AppRegisterActivity.this);
							}

							@Override
							public void onResponse(String msg, int status,
									JSONObject jsonObject) {
								progressDialog(false);
								if (status == 200) {
									Intent intent = new Intent(
											AppRegisterActivity.this,
											AppLoginActivity.class);
									startActivity(intent);
									finish();
								}
								// This toast sits outside the status check, so it shows on failure
								// too, and on success after the login screen has been started.
								Toast.makeText(AppRegisterActivity.this,
										jsonObject.optString("desc"),
										Toast.LENGTH_SHORT).show();

							}

							@Override
							public void onNoNet() {
								progressDialog(false);
								CommonMethod.toastNoNet(AppRegisterActivity.this);
							}
						});

			}
		});
	}
}
