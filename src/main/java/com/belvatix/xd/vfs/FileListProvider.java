/*
 * Turns a flat list of FileItems into sections. getList sorts the caller's list in place with a
 * comparator that orders first by the group key and then by the user's chosen sort. It then walks
 * the sorted list and starts a new section wherever the group title changes. Because the sort key
 * and the title agree, each title forms one run, and a section's id is the index of its first item
 * in that same list.
 */
package com.belvatix.xd.vfs;

import com.belvatix.xd.coredata.FileItem;
import com.belvatix.xd.coredata.ViewMode;
import com.belvatix.xd.coredata.XDGroupSectionItem;
import com.belvatix.xd.vfs.util.ExtensionUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Groups a list's items. getList sorts the list in place by the group key, then by the chosen
 * sort within a group, and returns one XDGroupSectionItem per run of items with the same group
 * title, so each group's id is the list position of its first item.
 */
public class FileListProvider {
	private static final long MB = 1024L * 1024L;
	private static final String[] SIZE_TITLES = {"小于1M", "1M-10M", "10M-100M", "大于100M"};

	private final SortManager sortManager;
	/**
	 * This is the caller's own list of FileItems, reordered in place by every getList call.
	 */
	private final List items;

	public FileListProvider(SortManager sortManager, List items, ViewMode viewMode) {
		this.sortManager = sortManager;
		this.items = items;
	}

	/**
	 * Sorts the items for mode (by name, extension, size, time or folder; reversed when not
	 * ascending) and returns their groups in list order.
	 */
	public List getList(GroupMode mode, boolean ascending) {
		List<XDGroupSectionItem> groups = new ArrayList<XDGroupSectionItem>();
		// A null list gives no sections and is not touched.
		if (items == null) {
			return groups;
		}
		Collections.sort(items, comparatorFor(mode, ascending));
		String last = null;
		for (int i = 0; i < items.size(); i++) {
			String title = groupTitle(mode, (FileItem) items.get(i));
			if (!title.equals(last)) {
				// Example: under GroupByName, the sorted names "1x", "apple", "Bob" give the
				// sections ("#", 0), ("A", 1) and ("B", 2).
				groups.add(new XDGroupSectionItem(i, title));
				last = title;
			}
		}
		return groups;
	}

	/**
	 * Orders the groups by their key, reversed when not ascending, and the items of one group by
	 * the sort that sortManager holds (the one the user chose), in the same direction.
	 */
	private Comparator comparatorFor(final GroupMode mode, final boolean ascending) {
		// The direction is set on the shared sortManager, so its comparator, and any later use of
		// it, follow this direction too.
		sortManager.setAscending(ascending);
		final Comparator within = sortManager.getComparator();
		return new Comparator<FileItem>() {
			@Override
			public int compare(FileItem a, FileItem b) {
				int c;
				if (mode == GroupMode.GroupBySize) {
					// Ranges are compared as numbers, because their titles would not sort by size
					// as strings.
					c = sizeRange(a.getSize()) - sizeRange(b.getSize());
				} else if (mode == GroupMode.GroupByWhereForm) {
					c = SortManager.compareNames(folderOf(a), folderOf(b));
				} else {
					// Date titles in "yyyy-MM-dd" form sort as strings in date order. Letter
					// titles put "#" before "A", because '#' comes first in character order.
					c = groupTitle(mode, a).compareTo(groupTitle(mode, b));
				}
				if (c != 0) {
					// Only the group order is flipped here; the within-group comparator already
					// follows the direction set above.
					return ascending ? c : -c;
				}
				return within.compare(a, b);
			}
		};
	}

	/** The index of the size's range in SIZE_TITLES. */
	private static int sizeRange(long size) {
		// Example: 5 MB is not below MB but is below 10 MB, so it gets 1. Exactly 100 MB gets 3.
		return size < MB ? 0 : size < 10 * MB ? 1 : size < 100 * MB ? 2 : 3;
	}

	/**
	 * The title of the item's group: the upper-case first letter of the name ("#" for others),
	 * the upper-case extension, a size range, the day of the last change, or the folder.
	 */
	static String groupTitle(GroupMode mode, FileItem item) {
		switch (mode) {
		case GroupByFormat: {
			String ext = ExtensionUtils.getExtension(item.getName());
			return ext.length() == 0 ? "其他" : ext.toUpperCase(Locale.US);
		}
		case GroupBySize:
			return SIZE_TITLES[sizeRange(item.getSize())];
		case GroupByJoinTime:
		case GroupByLastOpenTime:
			// The day is taken in the default time zone. Both time modes use the last-modified
			// time.
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(item
					.getLastModified()));
		case GroupByWhereForm:
			return folderOf(item);
		default: {
			String name = item.getName();
			char c = name == null || name.length() == 0 ? '#' : name.charAt(0);
			// Only ASCII letters get a group of their own; digits, punctuation and other scripts
			// go to "#".
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
				return String.valueOf(Character.toUpperCase(c));
			}
			return "#";
		}
		}
	}

	/** The name of the folder that holds the item's file. */
	private static String folderOf(FileItem item) {
		String path = item.getFilePath() != null ? item.getFilePath() : item.getPath();
		if (path == null) {
			return "";
		}
		int slash = path.lastIndexOf('/');
		// Example: "/sdcard/books/a.txt" yields ExtensionUtils.getFileName("/sdcard/books"). A
		// path whose only '/' is at index 0, or that has none, yields "/".
		return slash <= 0 ? "/" : ExtensionUtils.getFileName(path.substring(0, slash));
	}
}
