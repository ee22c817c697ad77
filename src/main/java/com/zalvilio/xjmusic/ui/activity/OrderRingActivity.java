/*
 * Shows a ring-tone product passed in the launching intent, lets the user ask for a verification
 * code, and submits an order once a code is typed. initChildActivity fills the labels from the
 * Product and the stored "user_name" preference, then wires both buttons. The confirm button hands
 * the trimmed code and the same Product to order. order shows a progress dialog and reports the
 * server reply through toasts, closing the screen on success.
 */
package com.zalvilio.xjmusic.ui.activity;

import android.app.ProgressDialog;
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

import org.json.JSONObject;

/**
 * description：订购彩铃界面
 */
public class OrderRingActivity extends BaseActivity {

    private TextView tx_duration;

    private TextView tx_music_name;

    private TextView tx_name;

    private TextView tx_price;

    private String type = "";

    private EditText et_code;

    @Override
    public int getContentLayoutRes() {
        return R.layout.activity_order_ring;
    }

    @Override
    public void initChildActivity(Bundle savedInstanceState) {
        // The launching intent must carry a Product under "data", since its getters are called
        // below without a check.
        final Product musicProduct = (Product) getIntent().getSerializableExtra("data");


        tx_duration = (TextView) findViewById(R.id.tx_duration);
        tx_music_name = (TextView) findViewById(R.id.tx_music_name);
        tx_name = (TextView) findViewById(R.id.tx_name);
        tx_price = (TextView) findViewById(R.id.tx_price);

        tx_duration.setText(musicProduct.getDeadline());
        tx_music_name.setText(musicProduct.getProductName());
        // The name comes from the "user_name" preference, defaulting to an empty string when
        // unset; the code request below reads the same key.
        tx_name.setText(ShareUtil.getString(this, "", "user_name"));
        tx_price.setText(musicProduct.getPrice());

        et_code = (EditText) findViewById(R.id.et_code);

        // Pairs the code field with the usernameImg icon through the same helper the register
        // screen uses for its fields.
        AppMethod.addTextChanged(et_code, (ImageView) findViewById(R.id.usernameImg));

        findViewById(R.id.btn_getcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethod.sendOrderCode(OrderRingActivity.this,ShareUtil.getString(OrderRingActivity.this,"","user_name"));
            }
        });

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = et_code.getText().toString().trim();
                // Blank or whitespace-only input is ignored without a message, so no request or
                // dialog appears until a code is entered.
                if (!TextUtils.isEmpty(code)) {
                    order(code, musicProduct);
                }
            }
        });

    }

    protected void order(String code, Product product) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.show();
        // Each of the three callbacks cancels the dialog first, so it closes whichever way the
        // request ends.
        Request.order(this, code, product.getProductId(), product.getType(), new JSONCallBack() {
            @Override
            public void onResponseNull() {
                progressDialog.cancel();
                CommonMethod.toastFail(OrderRingActivity.this);
            }

            @Override
            public void onResponse(String desc, int status, JSONObject jsonObject) {
                progressDialog.cancel();
                // Only status 200 closes the screen; any other status shows the server's desc text
                // and leaves the form open for another try.
                if (status == 200) {
                    CommonMethod.toastLong(OrderRingActivity.this, desc);
                    finish();
                } else {
                    CommonMethod.toastLong(OrderRingActivity.this, desc);
                }
            }

            @Override
            public void onNoNet() {
                progressDialog.cancel();
                CommonMethod.toastNoNet(OrderRingActivity.this);
            }
        });
    }

    @Override
    public String getPageTitle() {
        return "订购彩铃";
    }

    @Override
    public int getPageTitleImgRes() {
        return R.drawable.title_order;
    }

}
