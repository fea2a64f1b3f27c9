/*
 * Runs one category scan on its own thread. run fills a single map keyed by path: first from the
 * media store, then from a recursive walk of external storage. It then sorts the values, stores
 * them in the library's FileStore and posts them back. The path key keeps each file only once.
 * Both sources apply the category and hidden rules using the same settings, which are read once at
 * the start of run.
 */
package com.belvatix.xd.vfs;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore.Files;
import android.provider.MediaStore.MediaColumns;

import com.belvatix.common.config.AppSettings;
import com.belvatix.xd.app.XDApplication;
import com.belvatix.xd.coredata.FileItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Collects the files of the library's current category: the media store's rows first, then a walk
 * of the external storage that adds (and inserts into the media store) the files the store lacks.
 * Hidden files and folders (a leading dot) are taken only while show-hidden is on. The sorted list
 * goes to the library's callback.
 */
class MediaScanThread extends Thread {

	private final MediaStoreFileLibrary library;
	private final FileCategory category;
	private final String categoryName;
	private Context context;
	private AppSettings settings;
	private boolean showHidden;

	MediaScanThread(MediaStoreFileLibrary library) {
		this.library = library;
		// The category and its name are captured when the thread is made, so a later category
		// change in the library doesn't alter what this scan collects or reports.
		this.category = library.currentCategory;
		this.categoryName = library.getCategory();
		// As a daemon thread, an unfinished scan doesn't keep the JVM alive.
		setDaemon(true);
	}

	@Override
	public void run() {
		// The running application: the single library keeps the context it was first made with.
		context = XDApplication.getInstance() != null ? XDApplication.getInstance() : library.context;
		settings = AppSettings.getInstance(context);
		showHidden = settings.isShowHidden();
		// Insertion order is kept, so media-store rows come before walked files until sortList
		// reorders them. The absolute path is the key that detects duplicates.
		LinkedHashMap<String, FileItem> found = new LinkedHashMap<String, FileItem>();
		// With no category nothing is read, but an empty list is still stored and posted.
		if (category != null) {
			readMediaStore(found);
			walk(Environment.getExternalStorageDirectory(), found);
		}
		List<FileItem> list = new ArrayList<FileItem>(found.values());
		library.sortList(list);
		// The cache is updated before the result is handed on.
		library.fileStore.put(category, list);
		library.postScanResult(categoryName, list);
	}

	private void readMediaStore(LinkedHashMap<String, FileItem> found) {
		Cursor c = null;
		try {
			c = context.getContentResolver().query(Files.getContentUri("external"),
					new String[] { BaseColumns._ID, MediaColumns.DATA }, null, null, null);
			while (c != null && c.moveToNext()) {
				String path = c.getString(1);
				// A row with a null DATA column is skipped. containsKey keeps only the first row
				// when the store lists the same path twice.
				if (path == null || found.containsKey(path) || !accepts(path)) {
					continue;
				}
				File file = new File(path);
				// A row is kept only while its path is still a regular file, so rows for deleted
				// files drop out.
				if (file.isFile()) {
					FileItem item = new FileItem(file);
					// Keeps the row's _ID (column 0) on the item.
					item.setMediaId(c.getInt(0));
					found.put(path, item);
				}
			}
		} catch (Exception e) {
			// A missing or failing media store leaves the walk to find the files.
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	private void walk(File dir, LinkedHashMap<String, FileItem> found) {
		File[] files = dir.listFiles();
		// listFiles gives null for an unreadable path or one that is not a folder, which quietly
		// ends this branch.
		if (files == null) {
			return;
		}
		for (File f : files) {
			// A hidden folder is skipped whole, so nothing beneath it is visited. accepts applies
			// the same rule to media-store paths.
			if (!showHidden && f.getName().startsWith(".")) {
				continue;
			}
			if (f.isDirectory()) {
				walk(f, found);
			} else if (!found.containsKey(f.getAbsolutePath())
					&& settings.getFileCategory(f.getAbsolutePath()) == category) {
				try {
					// Each failure is caught on its own, so a refused insert doesn't stop the file
					// from being listed.
					library.insertMediaFile(f);
				} catch (Exception e) {
					// The file is listed even when the media store refuses the row.
				}
				try {
					found.put(f.getAbsolutePath(), new FileItem(f));
				} catch (FileNotFoundException e) {
					// Gone since it was listed.
				}
			}
		}
	}

	/**
	 * True for a path of the current category that is not hidden, or hidden while show-hidden is on.
	 */
	private boolean accepts(String path) {
		if (settings.getFileCategory(path) != category) {
			return false;
		}
		// Any path segment starting with a dot makes the path hidden: "/sdcard/.cache/a.mp3" is
		// refused unless showHidden is on.
		return showHidden || !path.contains("/.");
	}
}
