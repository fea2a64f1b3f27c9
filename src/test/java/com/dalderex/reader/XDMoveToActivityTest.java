/*
 * Tests the folder picker for each action it is started with: move, copy and cut into the opened
 * folder, collect into the collection store and move inside it, and choose a folder for
 * decompressing. The helpers copy how the lists start it. open puts the items into the
 * application's operationData, keyed from 0, and sets the action; enter clicks a named list entry;
 * click presses a view. Each step drains the main looper so that listing and file work finish
 * before the asserts. The result code the picker sets tells the caller which action ran.
 */
package com.dalderex.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.belvatix.xd.app.XDApplication;
import com.belvatix.xd.coredata.FileItem;
import com.belvatix.xd.vfs.CollectionStore;
import com.ln.wenjianguanli.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;

/**
 * The folder picker: each action's OK, cancel, new folder and the path bar.
 */
@RunWith(RobolectricTestRunner.class)
public class XDMoveToActivityTest {


	/**
	 * Runs main-looper work that is due now; the picker lists folders and carries out file
	 * operations through it.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Makes an empty file under external storage with its parent folders; a file that already
	 * exists is left as it is.
	 */
	static File put(String path) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), path);
		f.getParentFile().mkdirs();
		f.createNewFile();
		return f;
	}

	/** Starts the picker as the lists do, with the items handed over through the application. */
	static XDMoveToActivity open(String action, FileItem... items) {
		// Keys run 0, 1 and so on in the order given; with no items the map is empty, not null.
		HashMap<Integer, FileItem> map = new HashMap<Integer, FileItem>();
		for (int i = 0; i < items.length; i++) {
			map.put(i, items[i]);
		}
		((XDApplication) RuntimeEnvironment.getApplication()).operationData = map;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XDMoveToActivity.class)
				.setAction("com.belvatix.xd.action." + action);
		XDMoveToActivity a = Robolectric.buildActivity(XDMoveToActivity.class, intent).setup().get();
		idle();
		return a;
	}

	static void enter(XDMoveToActivity a, String name) {
		// Looks the name up in the picker's current listing and clicks that row, with the position
		// as its id. A missing name fails with the current path in the message, which shows where
		// navigation went astray.
		for (int i = 0; i < a.fileItems.size(); i++) {
			if (((FileItem) a.fileItems.get(i)).getName().equals(name)) {
				((ListView) a.findViewById(R.id.general_layout_lv)).performItemClick(null, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no " + name + " in " + a.fileSystem.getCurrentPath());
	}

	static void click(XDMoveToActivity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	@Test
	public void okMovesCopiesAndCutsIntoTheOpenFolder() throws Exception {
		String[] actions = {"move_to", "copy_paste_to", "cut_paste_to"};
		// Expected result codes by action: move gives 0, copy 3 and cut 4. Each round uses its own
		// pickN folder, so rounds never see each other's files.
		int[] results = {0, 3, 4};
		for (int i = 0; i < 3; i++) {
			File src = put("pick" + i + "/a.txt");
			new File(Environment.getExternalStorageDirectory(), "pick" + i + "/dest").mkdirs();
			XDMoveToActivity a = open(actions[i], new FileItem(src));
			enter(a, "pick" + i);
			enter(a, "dest");
			click(a, R.id.tv_ok);
			assertTrue(new File(Environment.getExternalStorageDirectory(), "pick" + i + "/dest/a.txt").exists());
			// Only copy, index 1, keeps the source; move and cut both remove it.
			assertEquals(i == 1, src.exists());
			assertEquals(results[i], shadowOf(a).getResultCode());
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void okWithNothingHandedOverMovesNothing() {
		((XDApplication) RuntimeEnvironment.getApplication()).operationData = null;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XDMoveToActivity.class)
				.setAction("com.belvatix.xd.action.move_to");
		XDMoveToActivity a = Robolectric.buildActivity(XDMoveToActivity.class, intent).setup().get();
		click(a, R.id.tv_ok);
		assertTrue(a.isFinishing());
	}

	@Test
	public void newFolderPathBarUpAndRoot() throws Exception {
		put("nav/sub/deep/x.txt");
		XDMoveToActivity a = open("move_to");
		enter(a, "nav");
		// The new-folder dialog creates the typed name inside the open folder, here nav/made.
		click(a, R.id.tv_new_folder);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.dialog_edt_tv)).setText("made");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(new File(Environment.getExternalStorageDirectory(), "nav/made").isDirectory());
		enter(a, "made");
		assertEquals(new File(Environment.getExternalStorageDirectory(), "nav/made").getPath(), a.fileSystem.getCurrentPath());

		click(a, R.id.iv_file_tree_up_level);
		enter(a, "sub");
		enter(a, "deep");
		// The path bar holds one button per folder below the storage root, so nav, sub and deep
		// give 3. Clicking the first jumps to nav and trims the bar to one button, and the root
		// button empties it.
		assertEquals(3, a.partnersLayout.getChildCount());
		a.partnersLayout.getChildAt(0).performClick();
		idle();
		assertEquals(new File(Environment.getExternalStorageDirectory(), "nav").getPath(), a.fileSystem.getCurrentPath());
		assertEquals(1, a.partnersLayout.getChildCount());
		click(a, R.id.tv_file_tree_root);
		assertEquals(Environment.getExternalStorageDirectory().getPath(), a.fileSystem.getCurrentPath());
		assertEquals(0, a.partnersLayout.getChildCount());
	}

	@Test
	public void collectsOnceAndMovesEntriesButNotIntoThemselves() throws Exception {
		File f = put("col/b.txt");
		// In collect_as mode the new folder books is made in the collection, as the later listing
		// of the root shows. OK at the root collects the file as /b.txt and returns result 1, and
		// the store gives the same id for the file path and the collection path.
		XDMoveToActivity a = open("collect_as", new FileItem(f));
		click(a, R.id.tv_new_folder);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.dialog_edt_tv)).setText("books");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		click(a, R.id.tv_ok);
		assertEquals(1, shadowOf(a).getResultCode());
		CollectionStore store = new CollectionStore(a);
		String id = store.findIdByFilePath(f.getPath());
		assertEquals(id, store.findIdByPath("/b.txt"));

		// Collecting the same file again shows a toast naming it and adds nothing: the root still
		// holds the books folder and the b.txt entry.
		a = open("collect_as", new FileItem(f));
		click(a, R.id.tv_ok);
		assertTrue(ShadowToast.showedToast("已收藏过文件b.txt"));
		assertEquals(2, store.list(CollectionStore.ROOT_ID).size());

		// The root lists the folder at 0 and the file at 1. Moving the entry into books keeps its
		// id, now found at /books/b.txt.
		FileItem entry = store.list(CollectionStore.ROOT_ID).get(1);
		a = open("collection_move_to", entry);
		enter(a, "books");
		click(a, R.id.tv_ok);
		assertEquals(id, store.findIdByPath("/books/b.txt"));

		FileItem folder = store.list(CollectionStore.ROOT_ID).get(0);
		// Moving books into itself is refused with a toast, and the folder keeps its id and its
		// path.
		a = open("collection_move_to", folder);
		enter(a, "books");
		click(a, R.id.tv_ok);
		assertEquals("不能将文件夹移动至自身", ShadowToast.getTextOfLatestToast());
		assertEquals(folder.getId(), store.findIdByPath("/books"));
		store.close();
	}

	@Test
	public void decompressReturnsTheFolderAndCancelChangesNothing() throws Exception {
		new File(Environment.getExternalStorageDirectory(), "unzip").mkdirs();
		XDMoveToActivity a = open("decompress_to");
		enter(a, "unzip");
		click(a, R.id.tv_ok);
		// decompress_to moves nothing; it returns result 2 with the chosen folder in the path
		// extra.
		assertEquals(2, shadowOf(a).getResultCode());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "unzip").getPath(), shadowOf(a).getResultIntent().getStringExtra("path"));

		File src = put("stay/c.txt");
		a = open("move_to", new FileItem(src));
		// Cancel finishes without moving: the source stays and nothing appears at the root.
		click(a, R.id.tv_cancel);
		assertTrue(a.isFinishing());
		assertTrue(src.exists());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "c.txt").exists());
	}
}
