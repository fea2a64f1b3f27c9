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
 * Groups a list's items. getList sorts the list in place by the group key and returns one
 * XDGroupSectionItem per run of items with the same group title, so each group's id is the list
 * position of its first item.
 */
public class FileListProvider {
	private static final long MB = 1024L * 1024L;

	private final SortManager sortManager;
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
		if (items == null) {
			return groups;
		}
		Collections.sort(items, comparatorFor(mode, ascending));
		String last = null;
		for (int i = 0; i < items.size(); i++) {
			String title = groupTitle(mode, (FileItem) items.get(i));
			if (!title.equals(last)) {
				groups.add(new XDGroupSectionItem(i, title));
				last = title;
			}
		}
		return groups;
	}

	private Comparator comparatorFor(GroupMode mode, final boolean ascending) {
		switch (mode) {
		case GroupByFormat:
			return new Comparator<FileItem>() {
				@Override
				public int compare(FileItem a, FileItem b) {
					int c = groupTitle(GroupMode.GroupByFormat, a).compareTo(
							groupTitle(GroupMode.GroupByFormat, b));
					if (c == 0) {
						c = SortManager.compareNames(a.getName(), b.getName());
					}
					return ascending ? c : -c;
				}
			};
		case GroupByWhereForm:
			return new Comparator<FileItem>() {
				@Override
				public int compare(FileItem a, FileItem b) {
					int c = SortManager.compareNames(folderOf(a), folderOf(b));
					if (c == 0) {
						c = SortManager.compareNames(a.getName(), b.getName());
					}
					return ascending ? c : -c;
				}
			};
		case GroupBySize:
			sortManager.setSortType(SortType.SortBySize);
			break;
		case GroupByJoinTime:
		case GroupByLastOpenTime:
			sortManager.setSortType(SortType.SortByTime);
			break;
		default:
			sortManager.setSortType(SortType.SortByName);
			break;
		}
		sortManager.setAscending(ascending);
		return sortManager.getComparator();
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
		case GroupBySize: {
			long size = item.getSize();
			if (size < MB) {
				return "小于1M";
			} else if (size < 10 * MB) {
				return "1M-10M";
			} else if (size < 100 * MB) {
				return "10M-100M";
			}
			return "大于100M";
		}
		case GroupByJoinTime:
		case GroupByLastOpenTime:
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(item
					.getLastModified()));
		case GroupByWhereForm:
			return folderOf(item);
		default: {
			String name = item.getName();
			char c = name == null || name.length() == 0 ? '#' : name.charAt(0);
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
		return slash <= 0 ? "/" : ExtensionUtils.getFileName(path.substring(0, slash));
	}
}
