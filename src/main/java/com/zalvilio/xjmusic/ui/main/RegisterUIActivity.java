/*
 * Binds the registration form's phone, code, password and confirmation fields and its code and
 * submit buttons; no listeners are attached here, so the screen only displays the form.
 */
package com.zalvilio.xjmusic.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalvilio.xjmusic.R;

public class RegisterUIActivity extends BaseUIActivity {
    @Override
    public int getContentLayoutRes() {
        return R.layout.layout_register;
    }

    @Override
    public void initUI(Bundle savedInstanceState) {
        showTopBar(true, false);
        vPhoneNum = (EditText) findViewById(R.id.usernameEdt);
        vCode = (EditText) findViewById(R.id.passwordEdt);
        vGetCode = (ImageView) findViewById(R.id.btn_get_code);
        vPassword = (EditText) findViewById(R.id.edit_pass);
        vRePassword = (EditText) findViewById(R.id.edit_confirm_pass);
        vSubmit = (ImageView) findViewById(R.id.btn_submit);
    }

    private EditText vPhoneNum, vCode;
    private ImageView vGetCode, vSubmit;
    private EditText vPassword, vRePassword;

    /**
     * Returns null for every tag, so no child fragment is created from a tag.
     */
    @Override
    protected Fragment createFragmentByTag(String tag) {
        return null;
    }
}
