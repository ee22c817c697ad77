package com.zalvilio.xjmusic.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.zalvilio.xjmusic.Host;
import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.ui.adapter.AdsPagerAdapter;
import com.zalvilio.xjmusic.ui.adapter.PagerAdapter;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OldUiPart1Test {
	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity main;

	@Before
	public void setUp() {
		Host.startServer();
		ShadowLog.stream = System.out;
	}

	@Test
	public void home() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		assertEquals(6, pager.getCurrentItem());
		View home = page(6);
		AbsListView grid = (AbsListView) home.findViewById(R.id.main_recomend_grid);
		assertEquals(6, grid.getAdapter().getCount());
		View tile = grid.getAdapter().getView(5, null, grid);
		grid.performItemClick(tile, 5, 5);
		idleFor(1000);
		assertEquals(5, pager.getCurrentItem());
		assertEquals(R.drawable.title_mian_find, res(main, R.id.img_title));
		AbsListView songs = list(page(5), R.id.list_expan, 10);
		ViewPager ads = (ViewPager) home.findViewById(R.id.jazzy_ads);
		Host.waitFor(() -> ads.getAdapter() != null);
		View ad = (View) ads.getAdapter().instantiateItem(new android.widget.FrameLayout(app), 0);
		ad.performClick();
		Intent banner = shadowOf(main).getNextStartedActivity();
		System.out.println("BANNER " + banner);
	}

	private View page(int i) {
		shadowOf(Looper.getMainLooper()).idle();
		return ((PagerAdapter) ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter()).getItem(i).getView();
	}

	private static int res(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static AbsListView list(View page, int id, int count) {
		AbsListView list = (AbsListView) page.findViewById(id);
		Host.waitFor(() -> list.getAdapter().getCount() >= count);
		return list;
	}

	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
