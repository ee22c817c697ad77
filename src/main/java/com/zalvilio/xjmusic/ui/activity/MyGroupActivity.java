/*
 * Shows MyGroupFragment in layout_content with a fixed text title and title image.
 */
package com.zalvilio.xjmusic.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.ui.BaseActivity;
import com.zalvilio.xjmusic.ui.fragment.MyGroupFragment;

public class MyGroupActivity extends BaseActivity {

	@Override
	public int getContentLayoutRes() {
		return R.layout.activity_group;
	}

	@Override
	public void initChildActivity(Bundle savedInstanceState) {
		MyGroupFragment fragment = new MyGroupFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Replaces whatever occupies layout_content with a new fragment instance.
		fragmentManager.beginTransaction().replace(R.id.layout_content, fragment).commit();
	}

	@Override
	public String getPageTitle() {
		return "我的歌单";
	}

	@Override
	public int getPageTitleImgRes() {
		return  R.drawable.txt_my_group;

	}
}
