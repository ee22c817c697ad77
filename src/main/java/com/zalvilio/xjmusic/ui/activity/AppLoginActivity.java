/*
 * Logs a user in with a username and a code that the server sends on request, and offers a link to
 * registration. All views and listeners are wired in initChildActivity: the get-code button needs
 * a non-empty trimmed username, the confirm button needs both username and code, and each hands
 * off to AppMethod with this activity as the context.
 */
package com.zalvilio.xjmusic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.ui.BaseActivity;
import com.zalvilio.xjmusic.util.AppMethod;

public class AppLoginActivity extends BaseActivity {

	private EditText usernameEdt;
	private ImageView usernameImg, passwordImg;
	private EditText et_check_code;

	@Override
	public int getContentLayoutRes() {
		return R.layout.activity_app_login;
	}

	@Override
	public int getPageTitleImgRes() {
		return R.drawable.title_my_music;
	}

	@Override
	public String getPageTitle() {
		// No text title is supplied; only the image resource above is given for the page header.
		return null;
	}

	@Override
	public void initChildActivity(Bundle savedInstanceState) {
		usernameEdt = (EditText) findViewById(R.id.usernameEdt);
		et_check_code = (EditText) findViewById(R.id.et_checkCode);
		usernameImg = (ImageView) findViewById(R.id.usernameImg);
		passwordImg = (ImageView) findViewById(R.id.passwordImg);
		AppMethod.addTextChanged(usernameEdt, usernameImg);
		AppMethod.addTextChanged(et_check_code, passwordImg);
		// Nothing is requested for a blank username, and because of trim a field holding only
		// spaces counts as blank.
		findViewById(R.id.iv_get_code).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String username = usernameEdt.getText().toString()
								.trim();
						if (!TextUtils.isEmpty(username)) {
							AppMethod.sendCode(AppLoginActivity.this, username);
						}
					}
				});

		findViewById(R.id.registerImg).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AppLoginActivity.this,
								AppRegisterActivity.class);
						startActivity(intent);
						// Finishing here takes the login screen off the back stack, so Back from
						// registration does not return to it.
						finish();
					}
				});
		findViewById(R.id.iv_sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String userName = usernameEdt.getText().toString()
								.trim();
						String check_code = et_check_code.getText().toString()
								.trim();
						// Either blank field makes the click do nothing, with no message shown.
						if (TextUtils.isEmpty(userName)
								|| TextUtils.isEmpty(check_code)) {
							return;
						} else {
							// The code is passed before the username, the reverse of the order in
							// which the fields are read.
							AppMethod.appLogin(AppLoginActivity.this,
									check_code, userName);
						}
					}
				});
	}
}
