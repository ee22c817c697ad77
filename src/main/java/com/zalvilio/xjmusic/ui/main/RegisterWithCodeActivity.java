/*
 * Registers an account from a username, password, confirmation and phone, checks them locally
 * before calling Request.appRegister, and opens LoginUIActivity when the server answers with
 * status 200.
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
import com.zalvilio.xjmusic.http.JSONCallBack;
import com.zalvilio.xjmusic.http.Request;
import com.zalvilio.xjmusic.util.AppMethod;
import com.zalvilio.xjmusic.util.CommonMethod;

import org.json.JSONObject;

public class RegisterWithCodeActivity extends BaseUIActivity {
    @Override
    protected Fragment createFragmentByTag(String tag) {
        return null;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.layout_register_without_code;
    }

    private EditText usernameEdt, passwordEdt, repasswordEdt, phoneEdt;
    private ImageView usernameImg, passwordImg, repasswordImg, phoneImg, registerImg;

    @Override
    public void initUI(Bundle savedInstanceState) {
        showTopBar(true, false);
        usernameEdt = (EditText) findViewById(R.id.usernameEdt);
        passwordEdt = (EditText) findViewById(R.id.passwordEdt);
        repasswordEdt = (EditText) findViewById(R.id.repasswordEdt);
        phoneEdt = (EditText) findViewById(R.id.phoneEdt);
        usernameImg = (ImageView) findViewById(R.id.usernameImg);
        passwordImg = (ImageView) findViewById(R.id.passwordImg);
        repasswordImg = (ImageView) findViewById(R.id.repasswordImg);
        phoneImg = (ImageView) findViewById(R.id.phoneImg);
        registerImg = (ImageView) findViewById(R.id.registerImg);
        
        // Each text field is paired with its icon through AppMethod.addTextChanged.
        AppMethod.addTextChanged(usernameEdt, usernameImg);
        AppMethod.addTextChanged(passwordEdt, passwordImg);
        AppMethod.addTextChanged(repasswordEdt, repasswordImg);
        AppMethod.addTextChanged(phoneEdt, phoneImg);

        // Failed checks return silently with no message: the username must be non-empty, the
        // trimmed password at least 6 characters and equal to the confirmation, and the phone
        // exactly 11 characters; "abc12" as a password is rejected at length 5.
        registerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = usernameEdt.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {
                    return;
                } else {
                    String password = passwordEdt.getText().toString().trim();
                    String repassword = repasswordEdt.getText().toString().trim();
                    if (TextUtils.isEmpty(password) || password.length()<6 || !password.equals(repassword))
                        return;
                    String phone = phoneEdt.getText().toString().trim();
                    if (TextUtils.isEmpty(phone) || phone.length()!=11)
                        return;
                    // showLoading is matched by hideLoading in each of the three callbacks.
                    showLoading();
                    Request.appRegister(RegisterWithCodeActivity.this, username, password, phone, new JSONCallBack() {
                        @Override
                        public void onResponseNull() {
                            hideLoading();
                            CommonMethod.toastFail(RegisterWithCodeActivity.this);
                        }

                        @Override
                        public void onResponse(String desc, int status, JSONObject jsonObject) {
                            hideLoading();
                            // On 200 the login screen opens and this one finishes; in every
                            // response case a toast follows.
                            if (status == 200){
                                Intent intent = new Intent(RegisterWithCodeActivity.this, LoginUIActivity.class);
                                startActivity(intent);
                                finish();
                            }
                            // The toast text is read from the desc field of jsonObject, not from
                            // the desc argument.
                            showShortToast(getApplicationContext(), jsonObject.optString("desc"));
                        }

                        @Override
                        public void onNoNet() {
                            hideLoading();
                            // No network gets the same generic failure toast as an empty response.
                            CommonMethod.toastFail(RegisterWithCodeActivity.this);
                        }
                    });
                }

            }
        });
    }


}
