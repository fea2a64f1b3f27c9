/*
 * Holds one shared name comparator for FileItems. Names equal apart from case fall back to the
 * case-sensitive order, so "A" comes before "a".
 */
package com.belvatix.xd.vfs;

import com.belvatix.xd.coredata.FileItem;

import java.util.Comparator;

/**
 * Comparators of the file libraries' scan results.
 */
public final class FileComparators {

	private static final Comparator<FileItem> BY_NAME = new Comparator<FileItem>() {
		@Override
		public int compare(FileItem a, FileItem b) {
			int c = String.CASE_INSENSITIVE_ORDER.compare(a.getName(), b.getName());
			return c != 0 ? c : a.getName().compareTo(b.getName());
		}
	};

	private FileComparators() {
	}

	/** By name, ignoring case. */
	public static Comparator<FileItem> getDefault() {
		return BY_NAME;
	}
}
