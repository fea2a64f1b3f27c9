/*
 * Lazily created singleton whose only action is deleting a regular file by path.
 */
package com.belvatix.xd.coredata;

import android.content.Context;

import java.io.File;

/**
 * The app's one {@link AccountInfo}. Deleting a file through its path also drops it from the
 * media store (the system's storage layer tells it), so only the file is deleted here.
 */
public class DataManager implements AccountInfo {

	private static DataManager instance;

	private DataManager() {
	}

	/**
	 * synchronized so that two first calls on different threads cannot each create an instance.
	 */
	public static synchronized DataManager getInstance(Context context) {
		if (instance == null)
			instance = new DataManager();
		return instance;
	}

	@Override
	public boolean deleteFile(String path) {
		File file = new File(path);
		// A folder or a missing path gives false without any delete being tried.
		return file.isFile() && file.delete();
	}
}
