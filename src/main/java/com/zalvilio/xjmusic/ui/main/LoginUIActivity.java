/*
 * Runs a phone-number login screen that offers both a verification-code login and a route to
 * registration. Each of the two inputs is paired with its clear icon through
 * AppMethod.addTextChanged. The get-code button sends a code for the trimmed phone number. The
 * login button hands code and phone to AppMethod.appLogin only when both are non-empty.
 */
package com.zalvilio.xjmusic.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.util.AppMethod;

public class LoginUIActivity extends BaseUIActivity {

	/**
	 * 账号输入框
	 */
	private EditText usernameEdt;
	/**
	 * 验证码输入框
	 */
	private EditText et_check_code;
	
	
	/**
	 * 账号输入框清空按钮
	 */
	private ImageView usernameImg;
	/**
	 * 验证码输入框清空按钮
	 */
	private ImageView passwordImg;

	@Override
	public int getContentLayoutRes() {
		return R.layout.layout_app_login;
	}

	@Override
	public void initUI(Bundle savedInstanceState) {
		showTopBar(true, false);
		usernameEdt = (EditText) findViewById(R.id.usernameEdt);
		et_check_code = (EditText) findViewById(R.id.et_checkCode);
		usernameImg = (ImageView) findViewById(R.id.usernameImg);
		passwordImg = (ImageView) findViewById(R.id.passwordImg);
		
		// Each EditText is linked to its own clear icon, so the icon follows that field's text.
		AppMethod.addTextChanged(usernameEdt, usernameImg);
		AppMethod.addTextChanged(et_check_code, passwordImg);
		
		findViewById(R.id.iv_get_code).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phone = usernameEdt.getText().toString().trim();
				// An empty or whitespace-only number sends nothing, because trim runs before the
				// emptiness check.
				if(!TextUtils.isEmpty(phone)){
					AppMethod.sendCode(LoginUIActivity.this,phone);
				}
			}
		});
		
		findViewById(R.id.btn_reg).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(LoginUIActivity.this,RegisterWithCodeActivity.class);
				startActivity(i);
				// Finishing here removes the login screen from the back stack, so Back from
				// registration does not return to it.
				finish();
			}
		});
		
		findViewById(R.id.btn_log).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String mobile = usernameEdt.getText().toString().trim();
				String code = et_check_code.getText().toString().trim();
				if(!TextUtils.isEmpty(mobile)&&!TextUtils.isEmpty(code)){
					// The arguments go in as code first and then mobile, the reverse of the order
					// they are read above.
					AppMethod.appLogin(LoginUIActivity.this,code,mobile);
				}
			}
		});
	}

	@Override
	protected Fragment createFragmentByTag(String tag) {
		// The screen hosts no tagged fragments, so any tag yields null.
		return null;
	}

}
