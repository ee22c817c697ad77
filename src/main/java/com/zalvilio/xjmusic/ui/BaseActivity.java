/*
 * Base screen for the app. onCreate builds a shared shell with a title bar, back button and listen
 * button, and registers the activity with AppManager. It then fills the title from the subclass,
 * inflates the subclass's content layout into the shell's container, and only then calls
 * initChildActivity. Back presses are routed to AppManager. Pause and resume are reported to
 * MobclickAgent analytics.
 */
package com.zalvilio.xjmusic.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zalvilio.xjmusic.AppManager;
import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.ui.music.MusicPlayActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 所有父activity
 */
public abstract class BaseActivity extends FragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 自定义标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_base);
		AppManager.getInstance().addActivity(this);
		initRes();
		// Runs last so the subclass can find views from its inflated content layout.
		initChildActivity(savedInstanceState);
	}

    public void hideRightBtn()
    {
        // INVISIBLE rather than GONE keeps the button's space in the title bar.
        findViewById(R.id.btn_listener).setVisibility(View.INVISIBLE);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public abstract void initChildActivity(Bundle savedInstanceState);
	
	private void initRes()
	{
		// An image title takes precedence over text, and 0 means no image. If there is neither an
		// image nor text, both views keep their layout-defined visibility.
		if (getPageTitleImgRes() != 0)
		{
            Log.i("mcm","getPageTitleImgRes ");
			((ImageView) findViewById(R.id.img_title)).setImageResource(getPageTitleImgRes());
			findViewById(R.id.img_title).setVisibility(View.VISIBLE);
			findViewById(R.id.tx_title).setVisibility(View.GONE);
		}
		else if (!TextUtils.isEmpty(getPageTitle()))
		{
            Log.i("mcm","title "+getPageTitle());
            ((TextView) findViewById(R.id.tx_title)).setText(getPageTitle());
            ((TextView) findViewById(R.id.tx_title)).setTypeface(Typeface.createFromAsset(getAssets(),"Fonts/1.ttf"));
            findViewById(R.id.tx_title).setVisibility(View.VISIBLE);
			findViewById(R.id.img_title).setVisibility(View.GONE);
		}

		initListener();

		// -1 means the subclass adds no content layout.
		if (getContentLayoutRes() != -1)
		{
			// With a null parent the inflated root's own layout params are dropped, so
			// MATCH_PARENT params are set explicitly.
			View content = LayoutInflater.from(this).inflate(getContentLayoutRes(), null);
			LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			content.setLayoutParams(params);
			((LinearLayout) findViewById(R.id.layout_base_content)).addView(content);
		}
	}
	
	private void initListener()
	{
		findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

        findViewById(R.id.btn_listener).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseActivity.this, MusicPlayActivity.class);
                startActivity(intent);

            }
        });
    }
	
	public abstract int getContentLayoutRes();
	
	public int getPageTitleImgRes()
	{
		return 0;
	}
	
	public abstract String getPageTitle();
	
	@Override
	public void onBackPressed()
	{
		// super is not called, so AppManager alone decides how this activity is finished.
		AppManager.getInstance().finishActivity(this);
	}

    public interface playButtonOnClick
    {
        void setPlayShortCutShow();

        void setPlayShortCutHide();
    }
}
