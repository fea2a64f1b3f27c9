/*
 * Keeps a copy of the latest scan's file list for each category, behind one lazily created
 * instance; put replaces whatever list a category held before.
 */
package com.belvatix.xd.vfs;

import android.content.Context;

import com.belvatix.xd.coredata.FileItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the last scan result of each file category.
 */
public class FileStore {

	private static FileStore instance;
	private final HashMap<FileCategory, List<FileItem>> items = new HashMap<FileCategory, List<FileItem>>();

	private FileStore() {
	}

	public static synchronized FileStore getInstance(Context context) {
		if (instance == null) {
			instance = new FileStore();
		}
		return instance;
	}

	public synchronized void put(FileCategory category, List<FileItem> list) {
		// A new list is stored, so later changes to the caller's list don't reach the kept one.
		items.put(category, new ArrayList<FileItem>(list));
	}

}
