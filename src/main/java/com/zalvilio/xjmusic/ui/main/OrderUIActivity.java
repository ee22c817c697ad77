/*
 * Shows an order confirmation for a Product passed in the "data" extra, filling duration, product
 * name and price from it and the user name from ShareUtil. The get-code button has AppMethod send
 * a verification code for the stored user name. The OK button passes the entered code and the
 * product to order, which calls Request.order and closes the screen on status 200.
 */
package com.zalvilio.xjmusic.ui.main;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.http.JSONCallBack;
import com.zalvilio.xjmusic.http.Request;
import com.zalvilio.xjmusic.model.Product;
import com.zalvilio.xjmusic.util.AppMethod;
import com.zalvilio.xjmusic.util.CommonMethod;
import com.zalvilio.xjmusic.util.ShareUtil;

import org.json.JSONObject;

public class OrderUIActivity extends BaseUIActivity {

    @Override
    protected Fragment createFragmentByTag(String tag) {
        return null;
    }

    private TextView tx_duration, tx_music_name, tx_name, tx_price;
    private EditText et_code;
    private String type = "";

    @Override
    public int getContentLayoutRes() {
        return R.layout.layout_order_ring;
    }

    @Override
    public void initUI(Bundle savedInstanceState) {
        showTopBar(true, false);
        // The extra must hold a Product, because the setText calls below dereference it directly.
        final Product musicProduct = (Product) getIntent().getSerializableExtra("data");

        tx_duration = (TextView) findViewById(R.id.tx_duration);
        tx_music_name = (TextView) findViewById(R.id.tx_music_name);
        tx_name = (TextView) findViewById(R.id.tx_name);
        tx_price = (TextView) findViewById(R.id.tx_price);

        tx_duration.setText(musicProduct.getDeadline());
        tx_music_name.setText(musicProduct.getProductName());
        tx_name.setText(ShareUtil.getString(this, "", "user_name"));
        tx_price.setText(musicProduct.getPrice());

        et_code = (EditText) findViewById(R.id.et_code);
        AppMethod.addTextChanged(et_code, (ImageView) findViewById(R.id.usernameImg));
        findViewById(R.id.btn_getcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethod.sendOrderCode(OrderUIActivity.this,ShareUtil.getString(OrderUIActivity.this, "", "user_name"));
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String authCode = et_code.getText().toString().trim();
                // An empty or whitespace-only code is ignored without any feedback.
                if (!TextUtils.isEmpty(authCode)) {
                    order(authCode, musicProduct);
                }
            }
        });
    }

    /**
     * A cancelable progress dialog covers the request and is cancelled in each of the three
     * callbacks. Status 200 toasts the server's desc and finishes; any other status toasts desc
     * and keeps the screen open for another try.
     */
    protected void order(String authCode, Product product) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.show();
        // The product's id and type are sent along with the code.
        Request.order(this, authCode, product.getProductId(), product.getType(), new JSONCallBack() {
            @Override
            public void onResponseNull() {
                progressDialog.cancel();
                CommonMethod.toastFail(OrderUIActivity.this);
            }

            @Override
            public void onResponse(String desc, int status,JSONObject jsonObject) {
                progressDialog.cancel();
                if (status==200){
                    CommonMethod.toastLong(OrderUIActivity.this, desc);
                    finish();
                }else {
                    CommonMethod.toastLong(OrderUIActivity.this, desc);
                }
            }

            @Override
            public void onNoNet() {
                progressDialog.cancel();
                CommonMethod.toastNoNet(OrderUIActivity.this);
            }
        });
    }
}
