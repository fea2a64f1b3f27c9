/*
 * Checks how FileListProvider sorts a list in place and cuts it into XDGroupSectionItem headers
 * for each GroupMode. items() makes four files in two folders with mixed sizes and times. names()
 * reads the list order after getList, and groups() renders each header as its id and title. A
 * header id is the position of its first item in the sorted list, so "0:# 1:A 3:B" means one item
 * under #, two under A and one under B.
 */
package com.belvatix.xd.vfs;

import static org.junit.Assert.assertEquals;

import com.belvatix.xd.coredata.FileItem;
import com.belvatix.xd.coredata.ViewMode;
import com.belvatix.xd.coredata.XDGroupSectionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileListProviderTest {

	/**
	 * Path and file path get the same string, and the name is the part after the last slash.
	 */
	private static FileItem item(String path, long size, long time) {
		FileItem item = new FileItem();
		item.setPath(path);
		item.setFilePath(path);
		item.setName(path.substring(path.lastIndexOf('/') + 1));
		item.setSize(size);
		item.setLastModified(time);
		return item;
	}

	private List<FileItem> items() {
		List<FileItem> items = new ArrayList<FileItem>();
		items.add(item("/s/music/beta.mp3", 5 * 1024 * 1024, 3000));
		items.add(item("/s/books/alpha.txt", 10, 1000));
		items.add(item("/s/books/Apple.pdf", 200 * 1024 * 1024, 2000));
		items.add(item("/s/music/9lives.mp3", 20, 4000));
		return items;
	}

	private static String names(List<FileItem> items) {
		StringBuilder sb = new StringBuilder();
		for (FileItem i : items) {
			sb.append(i.getName()).append(' ');
		}
		return sb.toString().trim();
	}

	private static String groups(List list) {
		StringBuilder sb = new StringBuilder();
		for (Object o : list) {
			XDGroupSectionItem g = (XDGroupSectionItem) o;
			sb.append(g.getId()).append(':').append(g.getTitle()).append(' ');
		}
		return sb.toString().trim();
	}

	private FileListProvider provider(List<FileItem> items) {
		return new FileListProvider(new SortManager(RuntimeEnvironment.getApplication()), items,
				ViewMode.LIST);
	}

	@Test
	public void groupsByFirstLetterInNameOrderAndReversesWhenDescending() {
		List<FileItem> items = items();
		FileListProvider provider = provider(items);

		// Ascending by name puts the digit-led name first under #, then compares letters ignoring
		// case, so alpha.txt and Apple.pdf share the A group.
		List groups = provider.getList(GroupMode.GroupByName, true);
		assertEquals("9lives.mp3 alpha.txt Apple.pdf beta.mp3", names(items));
		assertEquals("0:# 1:A 3:B", groups(groups));

		// Descending reverses both the items and the headers, with # last.
		groups = provider.getList(GroupMode.GroupByName, false);
		assertEquals("beta.mp3 Apple.pdf alpha.txt 9lives.mp3", names(items));
		assertEquals("0:B 1:A 3:#", groups(groups));
	}

	@Test
	public void groupsBySizeRangeFormatAndFolder() {
		List<FileItem> items = items();
		FileListProvider provider = provider(items);

		// 20 and 10 bytes fall under 1M, 5M into 1M-10M and 200M above 100M; the ids 0, 2, 3
		// follow from the two small files coming first.
		assertEquals("0:小于1M 2:1M-10M 3:大于100M",
				groups(provider.getList(GroupMode.GroupBySize, true)));
		assertEquals("9lives.mp3 alpha.txt beta.mp3 Apple.pdf", names(items));

		// Format groups are titled by the upper-cased extension, in alphabetical order.
		assertEquals("0:MP3 2:PDF 3:TXT", groups(provider.getList(GroupMode.GroupByFormat, true)));
		assertEquals("9lives.mp3 beta.mp3 Apple.pdf alpha.txt", names(items));

		// Folder groups are titled by the parent folder name, books before music.
		assertEquals("0:books 2:music", groups(provider.getList(GroupMode.GroupByWhereForm, true)));
		assertEquals("alpha.txt Apple.pdf 9lives.mp3 beta.mp3", names(items));
	}

	@Test
	public void keepsTheChosenSortWithinAGroup() {
		List<FileItem> items = items();
		SortManager sort = new SortManager(RuntimeEnvironment.getApplication());
		// With a size sort and time grouping there is a single group, and the items keep size
		// order 10, 20, 5M, 200M.
		sort.setSortType(SortType.SortBySize);
		List groups = new FileListProvider(sort, items, ViewMode.LIST)
				.getList(GroupMode.GroupByJoinTime, true);
		assertEquals("alpha.txt 9lives.mp3 beta.mp3 Apple.pdf", names(items));
		assertEquals(1, groups.size());
	}
}
