/*
 * Exercises the bookshelf page of XDHome (fragment index 2) against a CoreBookDB seeded before the
 * activity starts. book() creates an empty file on external storage and a CoreDBHistory pointing
 * at it; five such books go into reading history and two onto the shelf. The single test then
 * walks the recent-books pager, opening books through content URIs, the import button, and the
 * shelf's edit mode from select-all through a confirmed delete, ending with _BookFragEdit. Each
 * step changes the history order or the shelf contents that later assertions read, so the steps
 * cannot be reordered freely.
 */
package com.belvatix.xd.home.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.l.core.engine.db.CoreBookDB;
import com.l.core.engine.db.CoreDBHistory;
import com.ln.wenjianguanli.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookshelfTest {

	/**
	 * Uses the file name as both book id and book name; the empty file exists so the recorded path
	 * is real when the page opens or deletes the book.
	 */
	private static CoreDBHistory book(String name) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		new FileOutputStream(file).close();
		CoreDBHistory h = new CoreDBHistory();
		h.setBookid(name);
		h.setBookname(name);
		h.setBookpath(file.getAbsolutePath());
		return h;
	}

	private static String nameOn(View page) {
		return ((TextView) page.findViewById(R.id.nearly_item_tv_bookname)).getText().toString();
	}

	@Test
	public void showsRecentAndShelfBooksOpensAndDeletes() throws IOException {
		// Rows must be written before buildActivity, because the fragment reads the database while
		// the activity is set up.
		CoreBookDB db = new CoreBookDB(RuntimeEnvironment.getApplication());
		// Added r1 through r5 in order, so r5 is the latest read and is expected first.
		for (int i = 1; i <= 5; i++) {
			db.addHistory(book("r" + i + ".txt"));
		}
		ArrayList<CoreDBHistory> shelf = new ArrayList<CoreDBHistory>();
		shelf.add(book("a.txt"));
		shelf.add(book("b.txt"));
		db.addBookShelf(shelf);

		XDHome home = Robolectric.buildActivity(XDHome.class).setup().get();
		_BookFrag frag = (_BookFrag) home.fragments.get(2);
		// At most four recent books, the last read first, one dot each.
		assertEquals(4, frag.nearlyViews.size());
		assertEquals(4, frag.indicatorDots.size());
		assertEquals("r5.txt", nameOn((View) frag.nearlyViews.get(0)));
		((View) frag.nearlyViews.get(0)).findViewById(R.id.home_book_nearly_read_delete)
				.performClick();
		// Removing r5 from history leaves four rows, and the pager now starts with r4.
		assertEquals(4, frag.bookDb.selectNearlyBook().size());
		assertEquals("r4.txt", nameOn((View) frag.nearlyViews.get(0)));
		((View) frag.nearlyViews.get(0)).performClick();
		// Tapping a recent card starts an activity whose data URI ends in the book's file name.
		assertEquals("r4.txt", shadowOf(home).getNextStartedActivity().getData()
				.getLastPathSegment());

		GridView grid = frag.getView().findViewById(R.id._home_bookshelf_gv);
		assertEquals(2, grid.getAdapter().getCount());
		// Opening a shelf book also records it as read, which is why a.txt then heads the recent
		// list.
		grid.performItemClick(null, 0, 0);
		File a = new File(shelf.get(0).getBookpath());
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("content", open.getData().getScheme());
		assertEquals("a.txt", open.getData().getLastPathSegment());
		// The read-grant flag lets the receiving app open the content URI.
		assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertEquals("a.txt", frag.bookDb.selectNearlyBook().get(0).getBookname());
		frag.getView().findViewById(R.id.book_shelf_import_from_doc_btn).performClick();
		assertEquals(XDModleDetails.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// Edit mode: an empty delete is refused; delete the one book still picked.
		// A swipe to the shelf passes offsets near 1 from the main page.
		home.pageChangeListener.onPageScrolled(1, 0.97f, 0);
		((ViewPager) home.findViewById(R.id._home_home_viewpager)).setCurrentItem(2);
		// The shelf's Y is taken before edit mode so the end of the test can prove it slides back.
		View shelfView = home.findViewById(R.id.book_shelf_parent_view);
		float shelfY = shelfView.getY();
		// Choosing the edit menu item enters edit mode and shows the delete button.
		shadowOf(home).clickMenuItem(R.id.menu_bookshelf_edit);
		View deleteButton = home.findViewById(R.id.home_bookshelf_delete_tv);
		assertEquals(View.VISIBLE, deleteButton.getVisibility());
		deleteButton.performClick();
		assertEquals("请至少选择一项", ShadowToast.getTextOfLatestToast());
		// The select-all button alternates with deselect all.
		for (int expected : new int[] { 2, 0, 2 }) {
			// Three presses alternate between both books picked and none, ending with both picked.
			home.actionMode.getMenu().performIdentifierAction(R.id.edt_action_selected_all, 0);
			assertEquals(expected, frag.shelfAdapter.selectedItems.size());
		}
		// In edit mode a tap toggles the pick, so tapping b.txt leaves only a.txt selected.
		grid.performItemClick(null, 1, 1);
		assertEquals(1, frag.shelfAdapter.selectedItems.size());
		deleteButton.performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Advances the main looper by one second so the work posted by the confirm button runs
		// before the results are read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		// Only a.txt's shelf row is gone; b.txt stays.
		ArrayList<CoreDBHistory> left = frag.bookDb.selectBookShelfBook();
		assertEquals(1, left.size());
		assertEquals("b.txt", left.get(0).getBookname());
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(View.GONE, deleteButton.getVisibility());
		assertFalse(frag.shelfAdapter.isEditMode());
		// the shelf slides back to where it was before editing
		assertEquals(shelfY, shelfView.getY(), 0f);
		// The book file stays on disk; the delete removes the shelf entry only.
		assertTrue(a.exists());

		// The always-editing shelf picks a book on a tap.
		_BookFragEdit edit = new _BookFragEdit();
		// commitNow attaches the fragment at once so its view exists on the next line.
		home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, edit).commitNow();
		GridView editGrid = edit.getView().findViewById(R.id.home_bookshelf_gv_edit);
		editGrid.performItemClick(null, 0, 0);
		assertEquals(1, ((BookShelfAdapter) editGrid.getAdapter()).selectedItems.size());
	}
}
