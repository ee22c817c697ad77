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
		// The group type comes from the launching intent's "groupType" extra. When the extra is
		// absent it defaults to 4.
		fragment.setGroupType(getIntent().getIntExtra("groupType", 4));
		FragmentManager ft = getSupportFragmentManager();
		// This replaces whatever fragment mainLayout currently holds.
		ft.beginTransaction().replace(R.id.mainLayout, fragment).commit();
		ft.executePendingTransactions();
		fragment.onShow();
	}

	@Override
	public String getPageTitle() {
		return "";
	}


}
