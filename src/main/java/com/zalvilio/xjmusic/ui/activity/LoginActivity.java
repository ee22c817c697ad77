/*
 * Phone-number login screen: one button sends a verification code to the entered number, and the
 * confirm button logs in with the number and the code. Both actions trim their input, do nothing
 * when a needed field is blank, and hand the work to AppMethod. Each text field is linked to its
 * icon through AppMethod.addTextChanged.
 */
package com.zalvilio.xjmusic.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.ui.BaseActivity;
import com.zalvilio.xjmusic.util.AppMethod;

public class LoginActivity extends BaseActivity {

	@Override
	public int getContentLayoutRes() {
		return R.layout.activity_login;
	}
	private EditText usernameEdt;
	private ImageView usernameImg;
	private ImageView passwordImg;
	private EditText et_check_code;

	@Override
	public void initChildActivity(Bundle savedInstanceState) {
		usernameEdt = (EditText) findViewById(R.id.usernameEdt);
		et_check_code = (EditText) findViewById(R.id.et_checkCode);
		usernameImg = (ImageView) findViewById(R.id.usernameImg);
		passwordImg = (ImageView) findViewById(R.id.passwordImg);
		// Pairs each field with its icon; how the icon reacts to text is decided inside AppMethod.
		AppMethod.addTextChanged(usernameEdt, usernameImg);
		AppMethod.addTextChanged(et_check_code, passwordImg);
		findViewById(R.id.iv_get_code).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phone = usernameEdt.getText().toString().trim();
				// A blank number after trimming is ignored with no message.
				if(TextUtils.isEmpty(phone))
					return;
				AppMethod.sendCode(LoginActivity.this, phone);
			}
		});
		
		findViewById(R.id.iv_sure).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phone = usernameEdt.getText().toString().trim();
				String code = et_check_code.getText().toString().trim();
				// Both the number and the code must be non-blank after trimming before login is
				// attempted.
				if(TextUtils.isEmpty(phone)||TextUtils.isEmpty(code))
					return;
				// Argument order is code first and then phone.
				AppMethod.login(LoginActivity.this, code, phone);
			}
		});

	}

	@Override
	public int getPageTitleImgRes() {
		return R.drawable.title_my_music;
	}
	@Override
	public String getPageTitle() {
		// No text title; the header relies on the image from getPageTitleImgRes.
		return null;
	}
}
