/*
 * Exercises edit mode on the document list (tab 0, office category) and in the local browser (tab
 * 5). Long presses and taps go straight to the fragment's listeners, and buttons and menu items
 * are clicked on the activity or the edit panel. The assertions read back the files on disk, the
 * list contents, the edit bar's visibility and the panel's selection. EditModeManager is shared
 * across screens, so the selection is cleared before each test, and the tests check that a screen
 * finished mid-edit leaves nothing picked for the next one.
 */
package com.belvatix.xd.coredata;

import static com.belvatix.xd.fragment.MediaListTest.open;
import static com.belvatix.xd.fragment.MediaListTest.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belvatix.xd.app.XDApplication;
import com.belvatix.xd.fragment.VBaseFrag;
import com.belvatix.xd.home.main.XDModleDetails;
import com.dalderex.reader.XDMoveToActivity;
import com.l.core.engine.db.CoreBookDB;
import com.ln.wenjianguanli.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * Edit mode of the media lists and of the local browser.
 */
@RunWith(RobolectricTestRunner.class)
public class ListEditModeTest {

	/** The edit manager is one for the run: a selection left by an earlier screen goes. */
	@Before
	public void clearSelection() {
		// Cleared through the application context, before any screen of the test exists.
		EditModeManager.getInstance(RuntimeEnvironment.getApplication()).clearAllSelection();
	}

	/**
	 * Presses the positive button of the latest alert dialog, then idles the main looper so work
	 * posted by the click (list refresh, hiding the bar) finishes before the assertions.
	 */
	private static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The manager's current operation, which is a LocalEditPanel while a media list is in edit
	 * mode.
	 */
	private static LocalEditPanel panel(Activity activity) {
		return (LocalEditPanel) EditModeManager.getInstance(activity).operation;
	}

	/**
	 * Reads the name at index i in the fragment's item order.
	 */
	private static String name(VBaseFrag frag, int i) {
		return ((FileItem) frag.getItems().get(i)).getName();
	}

	@Test
	public void selectSelectAllAndDeleteAfterConfirming() throws Exception {
		put("a.pdf");
		File b = put("b.pdf");
		put("c.pdf");
		VBaseFrag frag = open(0, IntentKeys.CATEGORY_OFFICE, 3);
		Activity activity = frag.getActivity();
		// A long press at 0 opens edit mode with a.pdf picked, and the edit bar shows.
		frag.onItemLongClick(null, null, 0, 0);
		EditModeManager manager = EditModeManager.getInstance(activity);
		View bar = activity.findViewById(R.id.home_modle_edt_layout_container);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(1, panel(activity).selectedItems.size());

		manager.actionMode.getMenu().performIdentifierAction(R.id.edt_action_selected_all, 0);
		assertEquals(3, panel(activity).selectedItems.size());
		// A new edit mode's select all selects again, then deselects.
		manager.actionMode.getMenu().performIdentifierAction(R.id.edt_action_done, 0);
		frag.onItemLongClick(null, null, 0, 0);
		manager.actionMode.getMenu().performIdentifierAction(R.id.edt_action_selected_all, 0);
		assertEquals(3, panel(activity).selectedItems.size());
		manager.actionMode.getMenu().performIdentifierAction(R.id.edt_action_selected_all, 0);
		assertEquals(0, panel(activity).selectedItems.size());

		// With nothing picked, the tap at 1 picks b.pdf alone. Deleting it leaves a, c, so c moves
		// to index 1 and the bar goes away.
		frag.onItemClick(null, null, 1, 1);
		activity.findViewById(R.id.edt_local_delete).performClick();
		confirm();
		assertFalse(b.exists());
		assertEquals(2, frag.getItems().size());
		assertEquals("c.pdf", name(frag, 1));
		assertEquals(View.GONE, bar.getVisibility());
	}

	@Test
	public void aScreenLeftInEditModeLeavesNoSelection() throws Exception {
		put("a.pdf");
		put("b.pdf");
		VBaseFrag left = open(0, IntentKeys.CATEGORY_OFFICE, 2);
		// b.pdf is picked and the screen is finished without pressing done.
		left.onItemLongClick(null, null, 1, 1);
		// The toolbar's back arrow finishes the screen with its edit mode open.
		left.getActivity().finish();
		VBaseFrag frag = open(0, IntentKeys.CATEGORY_OFFICE, 2);
		frag.onItemLongClick(null, null, 0, 0);
		// Exactly one pick, the new one, shows the earlier screen's pick did not carry over.
		assertEquals(1, panel(frag.getActivity()).selectedItems.size());
	}

	@Test
	public void renameHideUnhideAndAddToBookshelf() throws Exception {
		File dir = Environment.getExternalStorageDirectory();
		put("a.pdf");
		VBaseFrag frag = open(0, IntentKeys.CATEGORY_OFFICE, 1);
		Activity activity = frag.getActivity();
		frag.onItemLongClick(null, null, 0, 0);
		activity.findViewById(R.id.edt_local_rename).performClick();
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_edt_tv))
				.setText("z.pdf");
		confirm();
		assertTrue(new File(dir, "z.pdf").exists());
		assertEquals("z.pdf", name(frag, 0));

		// Each action below is preceded by a tap that picks item 0 again.
		frag.onItemClick(null, null, 0, 0);
		activity.findViewById(R.id.edt_local_more).performClick();
		LocalEditPanel panel = panel(activity);
		panel.onMenuItemClick(panel.popupMenu.getMenu().findItem(R.id.edt_local_hide));
		// Hiding renames the file with a leading dot and marks the list item hidden.
		assertTrue(new File(dir, ".z.pdf").exists());
		assertTrue(((FileItem) frag.getItems().get(0)).isHidden());

		frag.onItemClick(null, null, 0, 0);
		panel.onMenuItemClick(panel.popupMenu.getMenu().findItem(R.id.edt_local_rehide));
		// Unhiding drops the dot again, and the list shows the plain name.
		assertTrue(new File(dir, "z.pdf").exists());
		assertEquals("z.pdf", name(frag, 0));

		frag.onItemClick(null, null, 0, 0);
		assertTrue(panel.popupMenu.getMenu().findItem(R.id.edt_local_addbookshelf).isVisible());
		panel.onMenuItemClick(panel.popupMenu.getMenu().findItem(R.id.edt_local_addbookshelf));
		// The bookshelf database's first book is the one just added.
		assertEquals("z.pdf", new CoreBookDB(activity).selectBookShelfBook().get(0).getBookname());

		EditModeManager.getInstance(activity).actionMode.getMenu().performIdentifierAction(
				R.id.edt_action_done, 0);
		assertEquals(View.GONE, activity.findViewById(R.id.home_modle_edt_layout_container)
				.getVisibility());
	}

	@Test
	public void hidesAndUnhidesSeveralPickedAtOnce() throws Exception {
		File dir = Environment.getExternalStorageDirectory();
		put("a.pdf");
		put("b.pdf");
		VBaseFrag frag = open(0, IntentKeys.CATEGORY_OFFICE, 2);
		// The long press picks a.pdf and the tap adds b.pdf, so hide acts on both. Both are tapped
		// again before unhiding.
		frag.onItemLongClick(null, null, 0, 0);
		frag.onItemClick(null, null, 1, 1);
		frag.getActivity().findViewById(R.id.edt_local_more).performClick();
		LocalEditPanel panel = panel(frag.getActivity());
		panel.onMenuItemClick(panel.popupMenu.getMenu().findItem(R.id.edt_local_hide));
		assertTrue(new File(dir, ".a.pdf").exists() && new File(dir, ".b.pdf").exists());
		frag.onItemClick(null, null, 0, 0);
		frag.onItemClick(null, null, 1, 1);
		panel.onMenuItemClick(panel.popupMenu.getMenu().findItem(R.id.edt_local_rehide));
		assertTrue(new File(dir, "a.pdf").exists() && new File(dir, "b.pdf").exists());
	}

	/** Opens the local browser at the storage root and long-presses its first entry. */
	private static XDModleDetails openLocalAndPickFirst() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XDModleDetails.class);
		intent.putExtra(IntentKeys.EXTRA_TAB_INDEX, 5);
		intent.putExtra(IntentKeys.EXTRA_SOURCE_PATH, Environment.getExternalStorageDirectory()
				.getAbsolutePath());
		XDModleDetails activity = Robolectric.buildActivity(XDModleDetails.class, intent).setup().get();
		ListView list = activity.findViewById(R.id.list_frag_lv);
		// Polls up to 300 times at 10 ms for the browser's scan to fill the list, idling the main
		// looper so the result reaches the adapter.
		for (int i = 0; i < 300 && list.getAdapter().getCount() == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Long-presses position 0 through the listener, with a null view.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		return activity;
	}

	@Test
	public void localBrowserDeletesAFolderWithEverythingInIt() throws Exception {
		// put creates f/sub/y.pdf with its parent folders; folder is f, which the test expects to
		// be the root's first entry.
		File folder = put("f/sub/y.pdf").getParentFile().getParentFile();
		put("f/x.txt");
		XDModleDetails activity = openLocalAndPickFirst();
		activity.findViewById(R.id.edt_local_delete).performClick();
		confirm();
		// Deletion finishes off the main thread, so the folder is polled for up to 3 seconds.
		// Then, after a short sleep, the looper is idled so the list refresh lands.
		for (int i = 0; i < 300 && folder.exists(); i++) {
			Thread.sleep(10);
		}
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(folder.exists());
		assertEquals(0, ((ListView) activity.findViewById(R.id.list_frag_lv)).getAdapter().getCount());
	}

	@Test
	public void localBrowserMoveCopyAndCutOpenTheFolderPicker() throws Exception {
		put("m.txt");
		XDModleDetails activity = openLocalAndPickFirst();
		LocalEditMode mode = (LocalEditMode) EditModeManager.getInstance(activity).operation;
		activity.findViewById(R.id.edt_local_more).performClick();
		// Parallel arrays: each menu id pairs with the action suffix its picker intent must carry.
		int[] ids = { R.id.edt_local_move, R.id.edt_local_copy, R.id.edt_local_cut };
		String[] actions = { "move_to", "copy_paste_to", "cut_paste_to" };
		for (int i = 0; i < ids.length; i++) {
			mode.onMenuItemClick(mode.popupMenu.getMenu().findItem(ids[i]));
			Intent picker = shadowOf(activity).getNextStartedActivity();
			assertEquals(XDMoveToActivity.class.getName(), picker.getComponent().getClassName());
			assertEquals("com.belvatix.xd.action." + actions[i], picker.getAction());
			// After each of the three items, the application's operationData holds exactly the one
			// picked entry.
			assertEquals(1, ((XDApplication) activity.getApplication()).operationData.size());
		}
	}
}
