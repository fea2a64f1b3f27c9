/*
 * Exercises the collection page (tab 6, fragment tag COLLECTION) and its edit bar. Entries are
 * written straight into CollectionStore before the screen opens, then the page is opened through
 * LocalFragTest.open and read back with LocalFragTest.names. Renames and uncollecting change only
 * the store, never the files on disk, and the second test checks that a selection left by a
 * finished local browser does not leak into the collection's move.
 */
package com.belvatix.xd.fragment;

import static com.belvatix.xd.fragment.LocalFragTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.belvatix.xd.app.XDApplication;
import com.belvatix.xd.coredata.FileItem;
import com.belvatix.xd.vfs.CollectionStore;
import com.ln.wenjianguanli.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * The collection page and its edit bar.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionFragTest {

	/**
	 * Optionally types text into the dialog's field (null for confirm-only dialogs), presses the
	 * positive button and idles the main looper so the list refresh runs.
	 */
	static void confirm(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (text != null) {
			((EditText) dialog.findViewById(R.id.dialog_edt_tv)).setText(text);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsUncollectsAndRenames() throws Exception {
		CollectionStore store = new CollectionStore(RuntimeEnvironment.getApplication());
		File dir = new File(Environment.getExternalStorageDirectory(), "kept");
		dir.mkdirs();
		store.insertFolder("f1", CollectionStore.ROOT_ID, "/folder", "folder");
		for (String name : new String[]{"x.txt", "y.txt", "folder/z.txt"}) {
			File f = new File(dir, name.replace("folder/", ""));
			f.createNewFile();
			FileItem item = new FileItem(f);
			item.setId(name);
			item.setParentId(name.startsWith("folder") ? "f1" : CollectionStore.ROOT_ID);
			item.setPath("/" + name);
			store.insert(item);
		}
		CollectionFrag frag = (CollectionFrag) LocalFragTest.open(6, "COLLECTION", null);
		// The folder is listed first, then the files.
		assertEquals("folder x.txt y.txt", names(frag));

		// Position 1 is x.txt. Renaming it to w.txt changes only the stored path: id x.txt is now
		// found at /w.txt, and the file on disk keeps its name.
		frag.onItemLongClick(null, null, 1, 1);
		frag.getActivity().findViewById(R.id.edt_collection_rename).performClick();
		confirm("w.txt");
		assertEquals("folder w.txt y.txt", names(frag));
		assertEquals("x.txt", store.findIdByPath("/w.txt"));
		assertTrue(new File(dir, "x.txt").exists());

		// Position 2 is y.txt. Uncollecting removes its entry, so no id is found for its file
		// path, but the file stays on disk.
		frag.onItemClick(null, null, 2, 2);
		frag.getActivity().findViewById(R.id.edt_collection_recollection).performClick();
		confirm(null);
		assertEquals("folder w.txt", names(frag));
		assertNull(store.findIdByFilePath(new File(dir, "y.txt").getPath()));
		assertTrue(new File(dir, "y.txt").exists());

		// Tapping the folder at 0 outside edit mode enters it, and only z.txt is listed.
		frag.onItemClick(null, null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("z.txt", names(frag));
		store.close();
	}

	@Test
	public void longPressStartsFromNoSelectionLeftByAnotherScreen() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "left");
		dir.mkdirs();
		File f = new File(dir, "a.txt");
		f.createNewFile();
		// the local browser is left by its back arrow while a file is picked
		XDBaseListFrag local = (XDBaseListFrag) LocalFragTest.open(5, "LOCAL", dir.getPath());
		// The file is picked, and the screen is finished with edit mode still open.
		local.onItemLongClick(null, null, 0, 0);
		local.getActivity().finish();
		CollectionStore store = new CollectionStore(RuntimeEnvironment.getApplication());
		store.insertFolder("f1", CollectionStore.ROOT_ID, "/folder", "folder");
		FileItem item = new FileItem(f);
		item.setId("a");
		item.setParentId(CollectionStore.ROOT_ID);
		item.setPath("/a.txt");
		store.insert(item);
		store.close();
		CollectionFrag frag = (CollectionFrag) LocalFragTest.open(6, "COLLECTION", null);
		// Position 1 is a.txt, after the folder. Move leaves exactly one entry in operationData,
		// not the earlier pick as well.
		frag.onItemLongClick(null, null, 1, 1);
		frag.getActivity().findViewById(R.id.edt_collection_move).performClick();
		assertEquals(1, ((XDApplication) RuntimeEnvironment.getApplication()).operationData.size());
	}
}
