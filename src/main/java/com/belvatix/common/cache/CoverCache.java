/*
 * Stores each book's chosen default-cover index in a private SharedPreferences file keyed by the
 * book id.
 */
package com.belvatix.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which default cover each book was given, so it keeps it.
 */
public class CoverCache {
	private final SharedPreferences prefs;

	public CoverCache(Context context) {
		prefs = context.getSharedPreferences("xd_cover_cache", Context.MODE_PRIVATE);
	}

	/** The cover index of the book, or -1 when it has none yet. */
	public int getCoverIndex(String bookId) {
		// String.valueOf turns a null id into the key "null", so all null ids share one entry.
		return prefs.getInt(String.valueOf(bookId), -1);
	}

	public void putCoverIndex(String bookId, int index) {
		// apply() writes to disk in the background, but a read right after already sees the new
		// value.
		prefs.edit().putInt(String.valueOf(bookId), index).apply();
	}
}
