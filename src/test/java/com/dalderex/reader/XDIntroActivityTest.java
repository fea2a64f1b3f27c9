/*
 * Tests the two-page intro. The entry button appears only on the last page, and clicking it either
 * ends the first run and goes home or, when the request extra is not 0, only closes.
 */
package com.dalderex.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belvatix.common.config.AppSettings;
import com.belvatix.xd.home.main.XDHome;
import com.ln.wenjianguanli.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XDIntroActivityTest {

	@Test
	public void entryOnSecondPageClearsFirstRunAndOpensHome() {
		XDIntroActivity intro = Robolectric.buildActivity(XDIntroActivity.class).setup().get();
		ViewPager pager = intro.findViewById(R.id.vp_soft_intro);
		View entry = intro.findViewById(R.id.btn_guide_entry);
		assertEquals(2, pager.getAdapter().getCount());
		// The button is hidden on page 0 and shown once page 1 is selected.
		assertEquals(View.GONE, entry.getVisibility());
		pager.setCurrentItem(1);
		assertEquals(View.VISIBLE, entry.getVisibility());

		entry.performClick();
		// A click with no request extra clears the first-run flag, starts XDHome and finishes the
		// intro.
		assertFalse(AppSettings.getInstance(intro).isFirstRun());
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(XDHome.class.getName(), next.getComponent().getClassName());
		assertTrue(intro.isFinishing());
	}

	@Test
	public void requestOtherThanZeroOnlyCloses() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XDIntroActivity.class)
				.putExtra("request", 1);
		XDIntroActivity intro = Robolectric.buildActivity(XDIntroActivity.class, intent).setup()
				.get();
		((ViewPager) intro.findViewById(R.id.vp_soft_intro)).setCurrentItem(1);
		intro.findViewById(R.id.btn_guide_entry).performClick();
		assertTrue(intro.isFinishing());
		assertNull(shadowOf(intro).getNextStartedActivity());
		assertTrue(AppSettings.getInstance(intro).isFirstRun());
	}
}
