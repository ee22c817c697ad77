/*
 * A splash screen that shows its layout for two seconds, then reads the integer "APPVERSON" from
 * the app's manifest meta-data. It opens MainActivity when that value is 1 and MainUIActivity
 * otherwise, then finishes so that Back does not return to the splash. The delayed task runs on
 * the Timer's background thread, not on the main thread.
 */
package com.zalvilio.xjmusic.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.ui.MainActivity;
import com.zalvilio.xjmusic.ui.main.MainUIActivity;

import java.util.Timer;
import java.util.TimerTask;

public class FlashActivity extends Activity {
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to come before setContentView, because requesting a window feature after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_flash);
		TimerTask task=new TimerTask() {
			
			@Override
			public void run() {

				ApplicationInfo ai;
				try {
					ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
					Intent it;
					int type=ai.metaData.getInt("APPVERSON");
					if(type==1){
						it = new Intent(FlashActivity.this, MainActivity.class);
					}else{
						it = new Intent(FlashActivity.this, MainUIActivity.class);	
					}
					startActivity(it);
					finish();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}			
			}
		};
		timer = new Timer();
		timer.schedule(task, 2000);
	}

	@Override
	protected void onDestroy() {
		// Leaving before the delay drops the pending home screen, and the timer's thread ends.
		timer.cancel();
		super.onDestroy();
	}

}
