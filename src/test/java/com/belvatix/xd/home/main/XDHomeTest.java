/*
 * Checks XDHome's three-page ViewPager and the launches its pages make into XDModleDetails.
 * start() builds and resumes the activity, and module() takes the next intent Robolectric recorded
 * and checks its target class and tab index. Each click must be matched by exactly one module()
 * call, since recorded intents are taken in order. The tests cover back handling, the storage
 * cards and category grid of the main page, and the module grid of the left page.
 */
package com.belvatix.xd.home.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.belvatix.a.thumbs.SizeFormat;
import com.belvatix.xd.coredata.IntentKeys;
import com.ln.wenjianguanli.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class XDHomeTest {

	private XDHome start() {
		return Robolectric.buildActivity(XDHome.class).setup().get();
	}

	/** The module screen the home screen opened last, checked to show the given tab. */
	private static Intent module(XDHome home, int tab) {
		// getNextStartedActivity removes the intent it returns, so successive calls check
		// successive launches; the -1 default makes a missing tab extra fail.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(XDModleDetails.class.getName(), intent.getComponent().getClassName());
		assertEquals(tab, intent.getIntExtra(IntentKeys.EXTRA_TAB_INDEX, -1));
		return intent;
	}

	@Test
	public void sidePagesGoBackToMainAndTwoQuickBacksLeave() {
		XDHome home = start();
		ViewPager pager = home.findViewById(R.id._home_home_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// The pager opens on the middle page, index 1.
		assertEquals(1, pager.getCurrentItem());
		// From either side page, back returns to the middle page without finishing.
		for (int side : new int[] { 0, 2 }) {
			pager.setCurrentItem(side);
			home.onBackPressed();
			assertEquals(1, pager.getCurrentItem());
			assertFalse(home.isFinishing());
		}
		// On the middle page the first back only shows the toast, and a second back right after
		// finishes the activity.
		home.onBackPressed();
		assertFalse(home.isFinishing());
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void mainPageShowsStorageAndOpensEachCategory() {
		XDHome home = start();
		_MainFrag main = (_MainFrag) home.fragments.get(1);
		// A view made again shows each storage once.
		int pages = main.storageViews.size();
		// Detaching and attaching again recreates the fragment's view; an unchanged count shows
		// storage views are not added a second time.
		home.getSupportFragmentManager().beginTransaction().detach(main).commitNow();
		home.getSupportFragmentManager().beginTransaction().attach(main).commitNow();
		assertEquals(pages, main.storageViews.size());
		View page = (View) main.storageViews.get(0);
		File root = Environment.getExternalStorageDirectory();
		String total = ((TextView) page.findViewById(R.id.home_stronge_size_total)).getText()
				.toString();
		// The total must contain the storage's total space as SizeFormat writes it; the text
		// itself is the failure message.
		assertTrue(total, total.contains(SizeFormat.formatSize(root.getTotalSpace())));
		// The look button opens tab 5 with the storage root as the source path.
		page.findViewById(R.id.home_main_sdcard_look_btn).performClick();
		assertEquals(root.getAbsolutePath(),
				module(home, 5).getStringExtra(IntentKeys.EXTRA_SOURCE_PATH));

		GridView grid = main.getView().findViewById(R.id._home_main_gridview);
		assertEquals(8, grid.getAdapter().getCount());
		// Grid position i must open tabs[i] with categories[i]; for example position 4 opens tab 4
		// with the archive category, and a null entry means no category extra is sent.
		int[] tabs = { 0, 2, 3, 1, 4, 0, 4, 4 };
		String[] categories = { null, null, null, null, IntentKeys.CATEGORY_ARCHIVE,
				IntentKeys.CATEGORY_OFFICE, IntentKeys.CATEGORY_APK, null };
		for (int i = 0; i < tabs.length; i++) {
			grid.performItemClick(null, i, i);
			assertEquals(categories[i],
					module(home, tabs[i]).getStringExtra(IntentKeys.EXTRA_CATEGORY));
		}
	}

	@Test
	public void leftPageOpensEachModule() {
		XDHome home = start();
		_LeftFrag left = (_LeftFrag) home.fragments.get(0);
		GridView grid = left.getView().findViewById(R.id._home_home_left_gridview);
		assertEquals(6, grid.getAdapter().getCount());
		// The six entries open tabs 6, 7, 8, 14, 9 and 10 in grid order; position 2 is the WiFi
		// tab 8.
		int[] tabs = { 6, 7, 8, 14, 9, 10 };
		for (int i = 0; i < tabs.length; i++) {
			grid.performItemClick(null, i, i);
			module(home, tabs[i]);
		}
	}
}
