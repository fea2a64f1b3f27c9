/*
 * Checks the media and document lists of the details screen (fragment tag HOME) on tabs 0 to 4:
 * which files each shows, the menu's sort, group and hidden-file choices, and the group chooser.
 * put writes small files under external storage, start opens a screen while its scan may still
 * run, and open adds waitForCount, which polls the shown count while idling the main looper. Group
 * picks reach the list as sticky EventBus events, so tests that post or cause one remove them
 * again. put and open are public so ListEditModeTest can reuse them.
 */
package com.belvatix.xd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belvatix.xd.coredata.FileItem;
import com.belvatix.xd.coredata.IntentKeys;
import com.belvatix.xd.coredata.ViewMode;
import com.belvatix.xd.coredata.XDGroupSectionItem;
import com.belvatix.xd.home.main.XDModleDetails;
import com.belvatix.xd.vfs.FileListSetting;
import com.belvatix.xd.vfs.FileStore;
import com.belvatix.xd.vfs.GroupMode;
import com.belvatix.xd.vfs.SettingsManager;
import com.dalderex.reader.XDChoiceActivity;
import com.ln.wenjianguanli.R;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The media and document lists of the module screen: what each shows, the menu and the group
 * chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaListTest {

	public static File put(String path) throws IOException {
		// Creates any missing parent folders, and every file gets the same 4 bytes, "data".
		File f = new File(Environment.getExternalStorageDirectory(), path);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write("data".getBytes());
		out.close();
		return f;
	}

	/** Opens the module screen as the home screen does and waits for the list's scan. */
	public static VBaseFrag open(int tab, String category, int count) throws InterruptedException {
		// Opens the screen, then blocks until the list shows count items.
		VBaseFrag frag = start(tab, category);
		waitForCount(frag, count);
		return frag;
	}

	/** Opens the module screen, its list's scan still running. */
	static VBaseFrag start(int tab, String category) {
		// Returns right after setup, without waiting for the scan.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XDModleDetails.class);
		intent.putExtra(IntentKeys.EXTRA_TAB_INDEX, tab);
		intent.putExtra(IntentKeys.EXTRA_CATEGORY, category);
		XDModleDetails activity = Robolectric.buildActivity(XDModleDetails.class, intent).setup().get();
		return (VBaseFrag) activity.getSupportFragmentManager().findFragmentByTag("HOME");
	}

	static void waitForCount(VBaseFrag frag, int count) throws InterruptedException {
		// Polls up to 300 times at 10 ms until the shown count matches. It then sleeps 50 ms and
		// idles once more, so a later second update is still caught before the assertion.
		for (int i = 0; i < 300 && shownCount(frag) != count; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(count, shownCount(frag));
	}

	static int shownCount(VBaseFrag frag) {
		// The grid view wraps its adapter with header cells, so the grid's own adapter is counted.
		return frag.viewMode == ViewMode.GRID ? frag.gridHeaderAdapter.getCount() : frag.listView
				.getWrappedList().getAdapter().getCount();
	}

	/**
	 * Sorted, so the assertions do not depend on the list's own order.
	 */
	static List<String> names(VBaseFrag frag) {
		List<String> names = new ArrayList<String>();
		for (Object o : frag.getItems()) {
			names.add(((FileItem) o).getName());
		}
		Collections.sort(names);
		return names;
	}

	@Test
	public void officeListShowsItsFilesAndKeepsMenuChoices() throws Exception {
		// a.pdf is 5000 bytes in a subfolder and b.pdf 4 bytes. Only the two PDFs show in the
		// office category, not c.txt or d.mp3.
		java.nio.file.Files.write(put("docs/a.pdf").toPath(), new byte[5000]);
		put("b.pdf");
		put("c.txt");
		put("d.mp3");
		VBaseFrag frag = open(0, IntentKeys.CATEGORY_OFFICE, 2);
		assertEquals("[a.pdf, b.pdf]", names(frag).toString());

		shadowOf(frag.getActivity()).clickMenuItem(R.id.menuitem_group_by_size);
		assertEquals(GroupMode.GroupBySize, frag.groupType);
		// the chosen sort orders the items of one group
		shadowOf(frag.getActivity()).clickMenuItem(R.id.menuitem_sort_by_size);
		assertEquals("b.pdf", ((FileItem) frag.getItems().get(0)).getName());
		shadowOf(frag.getActivity()).clickMenuItem(R.id.menuitem_sort_by_name);
		assertEquals("a.pdf", ((FileItem) frag.getItems().get(0)).getName());
		// The flag is read before toggling, so the check holds whichever direction was saved
		// before.
		boolean ascending = SettingsManager.getInstance(frag.getActivity()).getSetting(5).isAscending();
		shadowOf(frag.getActivity()).clickMenuItem(R.id.menuitem_order);
		assertEquals(!ascending, SettingsManager.getInstance(frag.getActivity()).getSetting(5).isAscending());

		// A new screen groups and orders as chosen.
		VBaseFrag again = open(0, IntentKeys.CATEGORY_OFFICE, 2);
		assertEquals(GroupMode.GroupBySize, again.groupType);
		assertEquals(!ascending, again.ascending);
	}

	@Test
	public void eachListShowsOnlyItsCategory() throws Exception {
		put("a.zip");
		put("b.apk");
		put("c.jpg");
		put("d.mp4");
		put("e.mp3");
		put("f.txt");
		// One file of each kind; each tab and category pair shows only its own file. Tab 0 with no
		// category shows f.txt.
		assertEquals("[a.zip]", names(open(4, IntentKeys.CATEGORY_ARCHIVE, 1)).toString());
		assertEquals("[b.apk]", names(open(4, IntentKeys.CATEGORY_APK, 1)).toString());
		assertEquals("[c.jpg]", names(open(1, null, 1)).toString());
		assertEquals("[d.mp4]", names(open(3, null, 1)).toString());
		assertEquals("[e.mp3]", names(open(2, null, 1)).toString());
		assertEquals("[f.txt]", names(open(0, null, 1)).toString());
	}

	@Test
	public void eachListTakesMenuChoicesBeforeItsScanEnds() throws Exception {
		put("a.pdf");
		put("b.jpg");
		put("c.mp3");
		put("d.mp4");
		put("e.zip");
		int[] tabs = { 0, 1, 2, 3, 4 };
		String[] categories = { IntentKeys.CATEGORY_OFFICE, null, null, null, IntentKeys.CATEGORY_ARCHIVE };
		for (int i = 0; i < tabs.length; i++) {
			VBaseFrag frag;
			// The scan hands its result to the file store first, so holding it keeps the scan running.
			synchronized (FileStore.getInstance(RuntimeEnvironment.getApplication())) {
				frag = start(tabs[i], categories[i]);
				shadowOf(frag.getActivity()).clickMenuItem(R.id.menuitem_sort_by_name);
				shadowOf(frag.getActivity()).clickMenuItem(R.id.menuitem_group_by_size);
			}
			// After the lock is released, the finished scan must keep the menu choices made
			// meanwhile. The single 4-byte file falls into one size group.
			waitForCount(frag, 1);
			assertEquals(GroupMode.GroupBySize, frag.groupType);
			assertEquals(1, frag.getGroupList().size());
		}
	}

	@Test
	public void listShownAgainKeepsItsOwnOrderAndGrouping() throws Exception {
		// The local browser's setting is not the lists' one.
		FileListSetting local = new FileListSetting();
		// Sort type 8, descending, grouped by size, saved as the local browser's setting.
		local.setSortType(8);
		local.setAscending(false);
		local.setGroupMode(GroupMode.GroupBySize);
		SettingsManager.getInstance(RuntimeEnvironment.getApplication()).saveSetting(local);
		SettingsManager.getInstance(RuntimeEnvironment.getApplication()).saveOrder(local);
		for (int tab = 0; tab <= 4; tab++) {
			VBaseFrag frag = open(tab, null, 0);
			// commitNow runs the hide and show at once, so the fragment sees both before the
			// assertions.
			frag.getFragmentManager().beginTransaction().hide(frag).commitNow();
			frag.getFragmentManager().beginTransaction().show(frag).commitNow();
			// Every list still shows its own defaults, grouped by name and ascending.
			assertEquals(GroupMode.GroupByName, frag.groupType);
			assertTrue(frag.ascending);
		}
	}

	@Test
	public void emptyPictureListTakesMenuChoices() throws Exception {
		// No files exist, so the scan shows 0 items, and the menu must still take the choice.
		VBaseFrag frag = open(1, null, 0);
		shadowOf(frag.getActivity()).clickMenuItem(R.id.menuitem_group_by_size);
		assertEquals(GroupMode.GroupBySize, frag.groupType);
	}

	@Test
	public void pictureDeletedInTheViewerLeavesTheGridOnReturn() throws Exception {
		File a = put("a.jpg");
		put("b.jpg");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XDModleDetails.class)
				.putExtra(IntentKeys.EXTRA_TAB_INDEX, 1);
		ActivityController<XDModleDetails> screen = Robolectric.buildActivity(XDModleDetails.class,
				intent).setup();
		VBaseFrag frag = (VBaseFrag) screen.get().getSupportFragmentManager().findFragmentByTag("HOME");
		waitForCount(frag, 2);
		// The screen is paused and stopped before a.jpg is deleted and the broadcast is sent. The
		// list then updates while stopped.
		screen.pause().stop();
		a.delete();
		screen.get().sendBroadcast(new Intent("com.belvatix.remote.image.delete"));
		waitForCount(frag, 1);
		screen.restart().resume();
		// The grid is measured and laid out by hand at 1000×1000 so its child views exist to
		// count.
		frag.gridView.measure(1000, 1000);
		frag.gridView.layout(0, 0, 1000, 1000);
		// One header row and one row with b.jpg.
		assertEquals(6, frag.gridView.getChildCount());
	}

	@Test
	public void hiddenFilesShowOnlyWhenAskedFor() throws Exception {
		put("p.jpg");
		put(".q.jpg");
		put(".dir/r.jpg");
		VBaseFrag frag = open(1, null, 1);
		// Showing hidden files adds .q.jpg and .dir/r.jpg, so 3 are shown; a second click brings
		// it back to 1.
		shadowOf(frag.getActivity()).clickMenuItem(R.id.menuitem_show_hidden);
		waitForCount(frag, 3);
		shadowOf(frag.getActivity()).clickMenuItem(R.id.menuitem_show_hidden);
		waitForCount(frag, 1);
	}

	@Test
	public void headerTapOpensChooserAndPickScrollsTheList() throws Exception {
		// Makes 45 files, a0 to c14. Grouped by name, these form three groups of 15.
		for (char c = 'a'; c <= 'c'; c++) {
			for (int i = 0; i < 15; i++) {
				put(c + "" + i + ".pdf");
			}
		}
		VBaseFrag frag = open(0, IntentKeys.CATEGORY_OFFICE, 45);
		shadowOf(frag.getActivity()).clickMenuItem(R.id.menuitem_group_by_name);
		// The first row carries the first group's header.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup row = (ViewGroup) frag.listView.getWrappedList().getChildAt(0);
		// Clicks every child of the first row that has a click listener, which opens the chooser.
		for (int i = 0; i < row.getChildCount(); i++) {
			if (row.getChildAt(i).hasOnClickListeners()) {
				row.getChildAt(i).performClick();
			}
		}
		Intent chooser = shadowOf(frag.getActivity()).getNextStartedActivity();
		assertEquals(XDChoiceActivity.class.getName(), chooser.getComponent().getClassName());

		XDChoiceActivity choice = Robolectric.buildActivity(XDChoiceActivity.class, chooser).setup().get();
		ListView groups = choice.findViewById(R.id.lv_options);
		assertEquals(frag.getGroupList().size(), groups.getAdapter().getCount());
		// The third option is group c. Its id is 30 (15 + 15 items before it), and the list
		// scrolls so that position is first visible.
		XDGroupSectionItem last = (XDGroupSectionItem) groups.getAdapter().getItem(2);
		groups.performItemClick(null, 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(choice.isFinishing());
		assertEquals(30, last.getId());
		assertEquals(last.getId(), frag.listView.getFirstVisiblePosition());
		// Removes the sticky pick so later tests' lists are not scrolled by it.
		EventBus.getDefault().removeAllStickyEvents();
	}

	@Test
	public void pickedGroupScrollsThePictureGridToIt() throws Exception {
		// 50 pictures, a0 to e9, ten per group.
		for (char c = 'a'; c <= 'e'; c++) {
			for (int i = 0; i < 10; i++) {
				put(c + "" + i + ".jpg");
			}
		}
		VBaseFrag frag = open(1, null, 50);
		// The grid puts each group's header row and filler cells among the items.
		EventBus.getDefault().postSticky(frag.getGroupList().get(2));
		shadowOf(Looper.getMainLooper()).idle();
		Object first = frag.gridView.getAdapter().getItem(frag.gridView.getFirstVisiblePosition());
		assertEquals("c0.jpg", ((FileItem) first).getName());
		// The choice is taken, so the next list opened stays at its top.
		assertNull(EventBus.getDefault().getStickyEvent(XDGroupSectionItem.class));
	}
}
