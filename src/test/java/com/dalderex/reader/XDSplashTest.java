/*
 * Tests the splash's 1800 ms delay and where it leads: to the intro on a first run and straight to
 * home otherwise, finishing the splash each time.
 */
package com.dalderex.reader;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;

import com.belvatix.common.config.AppSettings;
import com.belvatix.xd.home.main.XDHome;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XDSplashTest {

	@Test
	public void firstRunLeadsToIntroAfterDelayThenHome() {
		// Showing the window lets a frame's time pass; the delay counts from onCreate.
		long created = SystemClock.uptimeMillis();
		XDSplash splash = Robolectric.buildActivity(XDSplash.class).setup().get();
		shadowOf(getMainLooper()).idleFor(
				Duration.ofMillis(created + 1799 - SystemClock.uptimeMillis()));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(XDIntroActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// With the first-run flag cleared, the next splash goes to XDHome after the same delay.
		AppSettings.getInstance(splash).setFirstRun(false);
		XDSplash again = Robolectric.buildActivity(XDSplash.class).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1800));
		assertEquals(XDHome.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}
}
