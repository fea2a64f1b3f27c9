/*
 * Opens the local browser (tab 5, fragment tag LOCAL) at a folder on external storage and checks
 * its listing, folder navigation, new-folder creation and sort. open builds the details screen
 * with tab and path, then idles the main looper so the first listing shows before the fragment is
 * returned; CollectionFragTest reuses open and names. names reads the fragment's fileItems, so the
 * assertions follow the order the browser keeps.
 */
package com.belvatix.xd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.belvatix.xd.coredata.FileItem;
import com.belvatix.xd.coredata.IntentKeys;
import com.belvatix.xd.home.main.XDModleDetails;
import com.ln.wenjianguanli.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * The local browser, opened at a folder as the home page's "look" button opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalFragTest {

	/**
	 * Returns the fragment found by tag after one idle of the main looper. The tag must match the
	 * fragment the tab creates.
	 */
	static Fragment open(int tab, String tag, String path) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XDModleDetails.class)
				.putExtra(IntentKeys.EXTRA_TAB_INDEX, tab).putExtra(IntentKeys.EXTRA_SOURCE_PATH, path);
		XDModleDetails activity = Robolectric.buildActivity(XDModleDetails.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/**
	 * Item names joined by single spaces with the trailing space trimmed; an empty list gives "".
	 */
	static String names(XDBaseListFrag frag) {
		StringBuilder sb = new StringBuilder();
		for (Object item : frag.fileItems) {
			sb.append(((FileItem) item).getName()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void listsEntersFoldersAndMakesANewFolder() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "look");
		new File(dir, "sub").mkdirs();
		new File(dir, "sub/in.txt").createNewFile();
		new File(dir, "b.txt").createNewFile();
		new File(dir, ".hidden").createNewFile();
		LocalFrag frag = (LocalFrag) open(5, "LOCAL", dir.getPath());
		// .hidden is left out, and the folder sub comes before b.txt.
		assertEquals("sub b.txt", names(frag));
		ListView list = frag.getView().findViewById(R.id.list_frag_lv);
		assertEquals(2, list.getAdapter().getCount());

		// Tapping position 0 enters sub, whose only entry is in.txt.
		list.performItemClick(null, 0, 0);
		assertEquals("in.txt", names(frag));

		frag.onOptionsItemSelected(new RoboMenuItem(R.id.menuitem_new_folder));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.dialog_edt_tv)).setText("new");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The new folder is made in the folder being shown, sub, and is listed before the file.
		assertTrue(new File(dir, "sub/new").isDirectory());
		assertEquals("new in.txt", names(frag));
	}

	@Test
	public void keepsTheChosenSortOnRefresh() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "sizes");
		dir.mkdirs();
		// Sizes are a 30, b 10, c 20 bytes, so name order and size order differ.
		java.nio.file.Files.write(new File(dir, "a.txt").toPath(), new byte[30]);
		java.nio.file.Files.write(new File(dir, "b.txt").toPath(), new byte[10]);
		java.nio.file.Files.write(new File(dir, "c.txt").toPath(), new byte[20]);
		LocalFrag frag = (LocalFrag) open(5, "LOCAL", dir.getPath());
		assertEquals("a.txt b.txt c.txt", names(frag));
		frag.onOptionsItemSelected(new RoboMenuItem(R.id.menuitem_sort_by_size));
		// Ascending by size: b (10), c (20), a (30).
		assertEquals("b.txt c.txt a.txt", names(frag));
		frag.onOptionsItemSelected(new RoboMenuItem(R.id.menuitem_order));
		frag.onOptionsItemSelected(new RoboMenuItem(R.id.menuitem_refresh));
		shadowOf(Looper.getMainLooper()).idle();
		// Order flipped to descending, and a refresh keeps both choices: a (30), c (20), b (10).
		assertEquals("a.txt c.txt b.txt", names(frag));
	}
}
