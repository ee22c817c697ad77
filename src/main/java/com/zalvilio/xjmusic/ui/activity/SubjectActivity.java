/*
 * Shows one group-list fragment in this screen. initChildActivity builds the fragment with the
 * group type from the launching intent, defaulting to TYPE_hanyu, and puts it into the main
 * layout.
 */
package com.zalvilio.xjmusic.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.ui.BaseActivity;
import com.zalvilio.xjmusic.ui.fragment.GroupFragment;

public class SubjectActivity extends BaseActivity {


	@Override
	public int getContentLayoutRes() {
		return R.layout.activity_subject;
	}

	@Override
	public void initChildActivity(Bundle savedInstanceState) {
		GroupFragment fragment = new GroupFragment();
		fragment.setGroupType(getIntent().getIntExtra("groupType", GroupFragment.TYPE_hanyu));
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.mainLayout, fragment).commit();
		// Runs the commit at once so the fragment is attached before onShow is called on it.
		fragmentManager.executePendingTransactions();
		fragment.onShow();
	}

	@Override
	public String getPageTitle() {
		return "";
	}


}
