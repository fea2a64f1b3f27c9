/*
 * Holds a sort type and an ascending flag. The sort type is saved in its own preferences file; the
 * flag lives only in the instance. getComparator copies both into a FileItem comparator that
 * defers to compareEntries, which can also be called directly with raw fields.
 */
package com.belvatix.xd.vfs;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvatix.xd.coredata.FileItem;

import java.util.Comparator;

/**
 * Sort type and order of a file list, and the comparator for them. Folders always come before
 * files; the last saved sort type is the one a new manager starts with.
 */
public class SortManager {
	private static final String PREFS = "xd_sort";
	private static final String KEY_SORT_TYPE = "sort_type";

	private final Context context;
	private SortType sortType;
	/**
	 * Not saved anywhere, so every new manager starts ascending.
	 */
	private boolean ascending = true;

	public SortManager(Context context) {
		this.context = context.getApplicationContext();
		String saved = prefs().getString(KEY_SORT_TYPE, SortType.SortByName.name());
		try {
			sortType = SortType.valueOf(saved);
		} catch (IllegalArgumentException e) {
			sortType = SortType.SortByName;
		}
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public SortType getSortType() {
		return sortType;
	}

	public void setSortType(SortType sortType) {
		// Changes only this manager; later managers read what saveSortType stored.
		this.sortType = sortType;
	}

	public boolean isAscending() {
		return ascending;
	}

	public void setAscending(boolean ascending) {
		this.ascending = ascending;
	}

	/** Keeps the sort type for the next manager. */
	public void saveSortType(SortType type) {
		prefs().edit().putString(KEY_SORT_TYPE, type.name()).apply();
	}

	/**
	 * Compares FileItems by the current sort type and order.
	 */
	public Comparator getComparator() {
		final SortType type = sortType;
		// Copied into finals, so a comparator already handed out keeps its order after later
		// setter calls.
		final boolean asc = ascending;
		return new Comparator<FileItem>() {
			@Override
			public int compare(FileItem a, FileItem b) {
				return compareEntries(type, asc, a.isFolder(), b.isFolder(), a.getName(),
						b.getName(), a.getSize(), b.getSize(), a.getLastModified(),
						b.getLastModified());
			}
		};
	}

	/**
	 * Folders first; then by the key of type (names ignoring case, sizes, times), reversed when
	 * not ascending; equal keys fall back to the name.
	 */
	static int compareEntries(SortType type, boolean ascending, boolean folderA, boolean folderB,
			String nameA, String nameB, long sizeA, long sizeB, long timeA, long timeB) {
		// Folders are placed before the ascending flag is applied, so they lead in descending
		// order too.
		if (folderA != folderB) {
			return folderA ? -1 : 1;
		}
		int c;
		switch (type) {
		case SortBySize:
			c = compareLong(sizeA, sizeB);
			break;
		case SortByTime:
			c = compareLong(timeA, timeB);
			break;
		// SortByName has no primary key and goes straight to the name comparison.
		default:
			c = 0;
			break;
		}
		if (c == 0) {
			c = compareNames(nameA, nameB);
		}
		// For example, sizes 10 and 20 give -1 when ascending and 1 when descending.
		return ascending ? c : -c;
	}

	static int compareNames(String a, String b) {
		if (a == null || b == null) {
			// A null name sorts before any non-null one; two nulls are equal.
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		int c = a.compareToIgnoreCase(b);
		// Names that differ only in case are then ordered case-sensitively, so "a" and "A" never
		// compare as 0.
		return c != 0 ? c : a.compareTo(b);
	}

	private static int compareLong(long a, long b) {
		// A plain comparison avoids the overflow that subtracting far-apart longs and casting to
		// int could give.
		return a < b ? -1 : (a == b ? 0 : 1);
	}
}
