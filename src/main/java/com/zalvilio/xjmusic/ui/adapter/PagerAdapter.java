package com.zalvilio.xjmusic.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalvilio.xjmusic.ui.fragment.MenberFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the fragments added to it, in the order added.
 */
public class PagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments = new ArrayList<Fragment>();

	public PagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void addFragment(Fragment fragment) {
		fragments.add(fragment);
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	/** Lets a member page redraw itself after the login state may have changed. */
	public void refreshMemberFragment() {
		for (Fragment fragment : fragments) {
			if (fragment instanceof MenberFragment) {
				((MenberFragment) fragment).onFresh();
			}
		}
	}
}
