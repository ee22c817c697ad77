/*
 * Collects a user name and a verification code, asks AppMethod to send the code, and submits both
 * for registration. Each field is paired with the image beside it through
 * AppMethod.addTextChanged. Both buttons check that their inputs are non-empty before calling out,
 * and do nothing otherwise.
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

public class RegisterActivity extends BaseActivity {



    private EditText usernameEdt;
    private EditText et_check_code;


    private ImageView usernameImg, passwordImg;


    @Override
    public int getContentLayoutRes() {
        // Reuses the login layout, so every id looked up below must exist in activity_login.
        return R.layout.activity_login;
    }

    @Override
    public void initChildActivity(Bundle savedInstanceState) {

        usernameEdt = (EditText) findViewById(R.id.usernameEdt);
        et_check_code = (EditText) findViewById(R.id.et_checkCode);

        usernameImg = (ImageView) findViewById(R.id.usernameImg);
        passwordImg = (ImageView) findViewById(R.id.passwordImg);


        AppMethod.addTextChanged(usernameEdt, usernameImg);
        AppMethod.addTextChanged(et_check_code, passwordImg);




        findViewById(R.id.iv_get_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = usernameEdt.getText().toString().trim();
                // A blank or whitespace-only name skips the code request without any message.
                if(!TextUtils.isEmpty(username)){
                    AppMethod.sendCode(RegisterActivity.this,username);
                }
            }
        });


        findViewById(R.id.iv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = usernameEdt.getText().toString().trim();
                String code = et_check_code.getText().toString().trim();
                // Both trimmed values must be non-empty, otherwise the tap does nothing;
                // AppMethod.register takes the code first and the user name second.
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(code)) {
                    return;
                }
                AppMethod.register(RegisterActivity.this,code, username);
            }
        });
    }

    @Override
    public int getPageTitleImgRes() {
        return R.drawable.title_my_music;
    }

    @Override
    public String getPageTitle() {
        return null;
    }
}
