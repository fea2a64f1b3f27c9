/*
 * Checks the comparator SortManager builds for each SortType and direction, and that saveSortType
 * persists to later instances. sorted() sorts a fixed set of one folder and three files with the
 * manager's current comparator and returns the names in order, so each assertion reads as a
 * ranking.
 */
package com.belvatix.xd.vfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belvatix.xd.coredata.FileItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SortManagerTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private static FileItem item(String name, boolean folder, long size, long time) {
		FileItem item = new FileItem();
		item.setName(name);
		item.setFolder(folder);
		item.setSize(size);
		item.setLastModified(time);
		return item;
	}

	private static String sorted(SortManager manager) {
		List<FileItem> items = new ArrayList<FileItem>();
		// Sizes 300, 100, 200 and times 1, 3, 2 give each sort type a different order; the folder
		// has the largest time and a Z name, so it would come last if it were not kept first.
		items.add(item("b.txt", false, 300, 1));
		items.add(item("Zdir", true, 0, 9));
		items.add(item("A.txt", false, 100, 3));
		items.add(item("c.txt", false, 200, 2));
		Collections.sort(items, manager.getComparator());
		StringBuilder sb = new StringBuilder();
		for (FileItem i : items) {
			sb.append(i.getName()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void sortsFoldersFirstThenByNameSizeOrTime() {
		SortManager manager = new SortManager(context);
		manager.setSortType(SortType.SortByName);
		// Name order ignores case, so A.txt comes before b.txt.
		assertEquals("Zdir A.txt b.txt c.txt", sorted(manager));
		manager.setSortType(SortType.SortBySize);
		assertEquals("Zdir A.txt c.txt b.txt", sorted(manager));
		manager.setSortType(SortType.SortByTime);
		// Times 1, 2, 3 give b.txt, c.txt, A.txt.
		assertEquals("Zdir b.txt c.txt A.txt", sorted(manager));
	}

	@Test
	public void descendingReversesTheOrderWithinFoldersAndFiles() {
		SortManager manager = new SortManager(context);
		manager.setSortType(SortType.SortBySize);
		manager.setAscending(false);
		String order = sorted(manager);
		// Only the files' tail is checked, sizes 300, 200, 100; where the folder lands is left
		// open.
		assertTrue(order, order.endsWith("b.txt c.txt A.txt"));
	}

	@Test
	public void savedSortTypeIsWhereTheNextManagerStarts() {
		// A manager starts at SortByName until a type is saved; the saved type then becomes the
		// start for every new manager.
		assertEquals(SortType.SortByName, new SortManager(context).getSortType());
		new SortManager(context).saveSortType(SortType.SortByTime);
		assertEquals(SortType.SortByTime, new SortManager(context).getSortType());
	}
}
