/*
 * Builds small zip, tar.gz and 7z archives on Robolectric's external storage and opens
 * XDArchiveActivity on each, passing the archive through the intent's "path" extra. The tests
 * check the listed names, moving between folders with taps, the path bar, up, root and back, the
 * sort and refresh menus, and extraction. For extraction the test takes the intent the activity
 * starts for XDMoveToActivity and hands back a result with code 2. It then waits for the
 * completion toast. The helpers names and tap both work on the list R.id.lv_archive_entities.
 */
package com.hu.p7zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalderex.reader.XDMoveToActivity;
import com.ln.wenjianguanli.R;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The archive browser: listing, navigation, sorting and decompressing through the folder picker. */
@RunWith(RobolectricTestRunner.class)
public class XDArchiveActivityTest {

	// entry names with folders only in the names, no folder entries
	private static final String[] ENTRIES = {"docs/a.txt", "alpha", "docs/deep/b.txt", "beta", "c.txt", "gamma", "big.txt", "a longer text"};

	/**
	 * The expected root level in archive order. docs appears once although two entries lie under
	 * it, and it comes first because the first entry is docs/a.txt.
	 */
	private static final List<String> ROOT = List.of("docs", "c.txt", "big.txt");

	/**
	 * ENTRIES holds pairs, a name then its content, so the loop steps by two. The four pairs
	 * become four zip entries, with no folder entries.
	 */
	private File zip(String name) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f));
		for (int i = 0; i < ENTRIES.length; i += 2) {
			out.putNextEntry(new ZipEntry(ENTRIES[i]));
			out.write(ENTRIES[i + 1].getBytes(StandardCharsets.UTF_8));
		}
		out.close();
		return f;
	}

	private File tarGz(String name) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		TarArchiveOutputStream out = new TarArchiveOutputStream(new GzipCompressorOutputStream(new FileOutputStream(f)));
		for (int i = 0; i < ENTRIES.length; i += 2) {
			byte[] data = ENTRIES[i + 1].getBytes(StandardCharsets.UTF_8);
			// The leading "./" is added on purpose: the tests expect the same names as for the
			// zip, so the listing must not show it. The size must be set before putArchiveEntry,
			// because the tar stream checks the bytes written against it when the entry closes.
			TarArchiveEntry e = new TarArchiveEntry("./" + ENTRIES[i]);
			e.setSize(data.length);
			out.putArchiveEntry(e);
			out.write(data);
			out.closeArchiveEntry();
		}
		out.close();
		return f;
	}

	private XDArchiveActivity open(File archive) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XDArchiveActivity.class).putExtra("path", archive.getAbsolutePath());
		// setup() takes the activity through create, start and resume, so the first listing has
		// been asked for before any assertion.
		return Robolectric.buildActivity(XDArchiveActivity.class, intent).setup().get();
	}

	private static List<String> names(XDArchiveActivity a) {
		// Idling the main looper first lets list updates that were posted, such as after a tap or
		// menu click, reach the ListView before its rows are read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = a.findViewById(R.id.lv_archive_entities);
		List<String> names = new ArrayList<>();
		// Only rows the ListView has laid out are children. Here that is every row, since no level
		// holds more than three entries.
		for (int i = 0; i < lv.getChildCount(); i++) {
			names.add(((TextView) lv.getChildAt(i).findViewById(R.id.comm_lv_item_filename)).getText().toString());
		}
		return names;
	}

	private static void tap(XDArchiveActivity a, int position) {
		ListView lv = a.findViewById(R.id.lv_archive_entities);
		// The click passes no row view and uses the position as the id, so the activity's item
		// listener must not need either.
		lv.performItemClick(null, position, position);
	}

	private static void waitForDecompress() throws InterruptedException {
		// Waits about 5 seconds at most (500 rounds of 10 ms), idling the main looper each round
		// so a toast posted from other work gets shown. If time runs out the latest toast is still
		// null and the assert below fails.
		for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("解压完成", ShadowToast.getTextOfLatestToast());
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/** Relative paths of all files under a folder. */
	private static TreeSet<String> files(File dir, String prefix, TreeSet<String> into) {
		// Recursion extends the prefix with each folder name, so out/deep/b.txt is recorded as
		// deep/b.txt. The TreeSet makes the result independent of listFiles order.
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) {
				files(f, prefix + f.getName() + "/", into);
			} else {
				into.add(prefix + f.getName());
			}
		}
		return into;
	}

	@Test
	public void browsesFoldersOfTheArchive() throws Exception {
		XDArchiveActivity a = open(zip("books.zip"));
		assertEquals(ROOT, names(a));

		// Position 0 is docs at the root and deep inside docs, so two taps reach docs/deep.
		tap(a, 0);
		assertEquals(List.of("deep", "a.txt"), names(a));
		tap(a, 0);
		assertEquals(List.of("b.txt"), names(a));
		LinearLayout bar = a.findViewById(R.id.layout_file_tree_partners);
		// Two levels down the path bar holds one view per level, docs then deep.
		assertEquals(2, bar.getChildCount());
		assertEquals("docs", ((TextView) bar.getChildAt(0)).getText().toString());

		// Clicking the first crumb goes back to docs. Up from there returns to the root and
		// empties the bar.
		bar.getChildAt(0).performClick();
		assertEquals(List.of("deep", "a.txt"), names(a));
		a.findViewById(R.id.iv_file_tree_up_level).performClick();
		assertEquals(ROOT, names(a));
		assertEquals(0, bar.getChildCount());

		tap(a, 0);
		tap(a, 0);
		// From two levels down, root jumps straight to the top.
		a.findViewById(R.id.tv_file_tree_root).performClick();
		assertEquals(ROOT, names(a));

		// sorting keeps folders first; refresh shows the archive's order again
		shadowOf(a).clickMenuItem(R.id.menuitem_sort_by_name);
		// Sorting by name keeps the folder docs ahead of the files and puts big.txt before c.txt.
		assertEquals(List.of("docs", "big.txt", "c.txt"), names(a));
		shadowOf(a).clickMenuItem(R.id.menuitem_refresh);
		assertEquals(ROOT, names(a));

		// back climbs one level, then leaves at the root
		tap(a, 0);
		// The first back climbs from docs to the root without finishing. Only a back at the root
		// finishes the activity.
		a.onBackPressed();
		assertEquals(ROOT, names(a));
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void decompressesAllIntoTheFolderPicked() throws Exception {
		XDArchiveActivity a = open(zip("books.zip"));
		a.findViewById(R.id.tv_decompress).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(XDMoveToActivity.class.getName(), pick.getComponent().getClassName());

		XDMoveToActivity picker = Robolectric.buildActivity(XDMoveToActivity.class, pick).setup().get();
		picker.findViewById(R.id.tv_ok).performClick();
		// Pressing ok in the picker without choosing a folder returns code 2. The files then land
		// straight under external storage, so that is the folder the picker starts in.
		assertEquals(2, shadowOf(picker).getResultCode());
		shadowOf(a).receiveResult(pick, 2, shadowOf(picker).getResultIntent());
		waitForDecompress();

		File root = Environment.getExternalStorageDirectory();
		assertEquals("alpha", read(new File(root, "docs/a.txt")));
		assertEquals("beta", read(new File(root, "docs/deep/b.txt")));
		assertEquals("gamma", read(new File(root, "c.txt")));
		assertEquals("a longer text", read(new File(root, "big.txt")));
	}

	@Test
	public void decompressesOnlyThePickedEntries() throws Exception {
		XDArchiveActivity a = open(tarGz("books.tar.gz"));
		tap(a, 0);
		assertEquals(List.of("deep", "a.txt"), names(a));
		ListView lv = a.findViewById(R.id.lv_archive_entities);
		// a pick left behind in a deeper folder is unmarked when picking ends
		tap(a, 0);
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		((LinearLayout) a.findViewById(R.id.layout_file_tree_partners)).getChildAt(0).performClick();
		// In pick mode back only ends picking and keeps the level at docs. The next tap therefore
		// opens deep again, where the b.txt picked earlier must now show as not picked.
		a.onBackPressed();
		tap(a, 0);
		assertFalse(((XDArchiveEntityInfo) a.mCurrentEntities.get(0)).isSelected());
		a.findViewById(R.id.iv_file_tree_up_level).performClick();
		assertEquals(List.of("deep", "a.txt"), names(a));
		// the action mode's close button ends picking as "done" does
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		a.getWindow().getDecorView().findViewById(android.support.v7.appcompat.R.id.action_mode_close_button).performClick();
		assertFalse(a.isLongClickMode);
		// A long click on deep starts picking with it, and the tap on a.txt makes the count two.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		tap(a, 1);
		View decor = a.getWindow().getDecorView();
		assertEquals("选中2个", ((TextView) decor.findViewById(R.id.action_mode_selected_num_tv)).getText().toString());
		// unpick one, then select all picks both again
		tap(a, 1);
		shadowOf(Looper.getMainLooper()).idle();
		decor.findViewById(R.id.edt_action_selected_all).performClick();

		// The result intent is built by hand with the "path" extra, skipping the picker, so files
		// go to the "out" folder made here.
		File out = new File(Environment.getExternalStorageDirectory(), "out");
		out.mkdirs();
		a.findViewById(R.id.tv_decompress).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(pick, 2, new Intent().putExtra("path", out.getAbsolutePath()));
		waitForDecompress();

		// picked in "docs": they land as they sit there, and nothing else is written
		assertEquals(new TreeSet<>(List.of("a.txt", "deep/b.txt")), files(out, "", new TreeSet<>()));
		assertEquals("alpha", read(new File(out, "a.txt")));
		assertEquals("beta", read(new File(out, "deep/b.txt")));
	}

	@Test
	public void listsA7zArchive() throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "b.7z");
		SevenZOutputFile out = new SevenZOutputFile(f);
		for (int i = 0; i < ENTRIES.length; i += 2) {
			SevenZArchiveEntry e = new SevenZArchiveEntry();
			e.setName(ENTRIES[i]);
			out.putArchiveEntry(e);
			out.write(ENTRIES[i + 1].getBytes(StandardCharsets.UTF_8));
			out.closeArchiveEntry();
		}
		out.close();
		// Compared as sets, so only the names are checked, not the 7z listing order.
		assertEquals(new TreeSet<>(ROOT), new TreeSet<>(names(open(f))));
	}

	@Test
	public void fileThatIsNoArchiveListsNothing() throws Exception {
		File fake = new File(Environment.getExternalStorageDirectory(), "fake.zip");
		Files.write(fake.toPath(), "just some text".getBytes(StandardCharsets.UTF_8));
		XDArchiveActivity a = open(fake);
		// A file that only has an archive's name lists nothing, shows the empty view and leaves no
		// loading dialog behind.
		assertEquals(0, names(a).size());
		assertEquals(View.VISIBLE, a.findViewById(R.id.empty_view).getVisibility());
		assertNull(a.loadingDialog);
	}
}
