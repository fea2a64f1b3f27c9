/*
 * Holds the chosen sort type for archive entries and builds comparators that pass each pair's
 * folder flags, names, uncompressed sizes and times to SortManager.compareEntries, always
 * ascending.
 */
package com.belvatix.xd.vfs;

import android.content.Context;

import com.hu.p7zip.XDArchiveEntityInfo;

import java.util.Comparator;

/**
 * Sort type of an archive's entries, and the comparator for it (folders first, ascending).
 */
public class FileSortHelper {
	private SortType sortType = SortType.SortByName;

	public FileSortHelper(Context context) {
	}

	public SortType getSortType() {
		return sortType;
	}

	public void setSortType(SortType sortType) {
		this.sortType = sortType;
	}

	/**
	 * Compares XDArchiveEntityInfo entries by the current sort type.
	 */
	public Comparator getComparator() {
		// The type is captured here, so a comparator already handed out keeps its type after a
		// later setSortType.
		final SortType type = sortType;
		return new Comparator<XDArchiveEntityInfo>() {
			@Override
			public int compare(XDArchiveEntityInfo a, XDArchiveEntityInfo b) {
				return SortManager.compareEntries(type, true, a.isDirectory(), b.isDirectory(),
						a.getName(), b.getName(), a.getUncompressedSize(),
						b.getUncompressedSize(), a.getLastModified(), b.getLastModified());
			}
		};
	}
}
