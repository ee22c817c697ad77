/*
 * Checks that the launcher intent targets FlashActivity, and that the splash starts nothing right
 * away but starts MainUIActivity after a delay.
 */
package com.zalvilio.xjmusic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zalvilio.xjmusic.Host;
import com.zalvilio.xjmusic.ui.main.MainUIActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlashActivityTest {

	@Test
	public void launcherOpensSplashThenTheHomeThatAppversonPicks() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(FlashActivity.class.getName(), launch.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(FlashActivity.class, launch).setup().get();
		// Nothing is started during setup, so the switch to the home screen happens later.
		assertNull(shadowOf(splash).getNextStartedActivity());
		Intent[] home = new Intent[1];
		// Keeps the first intent seen from the splash, since reading it takes it off the queue.
		Host.waitFor(() -> (home[0] = shadowOf(splash).getNextStartedActivity()) != null);
		// The manifest's APPVERSON is 2: the new home.
		assertEquals(MainUIActivity.class.getName(), home[0].getComponent().getClassName());
	}
}
