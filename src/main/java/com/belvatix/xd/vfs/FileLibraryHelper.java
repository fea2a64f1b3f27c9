/*
 * Holds what every file library shares: the category being scanned, the callback and one item
 * list. Subclasses implement scanMediaStore and pass their result to postScanResult.
 * postScanResult moves to the main thread, drops results for a category that is no longer current,
 * refills the list in place and tells the callback.
 */
package com.belvatix.xd.vfs;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.belvatix.xd.coredata.FileItem;
import com.belvatix.xd.vfs.exception.FileException;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the file libraries: holds the current category, the callback told of each finished scan
 * and the list of the last scan's items, which is refilled in place so holders of it see the new
 * items.
 */
public abstract class FileLibraryHelper {

	protected final Context context;
	/** Root of the external storage that the scans walk. */
	protected String rootPath;
	protected String category;
	protected MediaStoreCallback callback;
	private final ArrayList<FileItem> fileItemList = new ArrayList<FileItem>();
	/**
	 * The handler is bound to the main looper, so it can be created on any thread, and results
	 * always run on the main thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public FileLibraryHelper(Context context) {
		this.context = context.getApplicationContext();
		this.rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public void setCallback(MediaStoreCallback callback) {
		this.callback = callback;
	}

	public void setCategory(String category) throws FileException {
		this.category = category;
	}

	public String getCategory() {
		return category;
	}

	/** Starts a scan of the current category; the result goes to the callback. */
	public abstract void scanMediaStore();

	public abstract boolean isFolder(String fullPath);

	abstract String getMimeCategory(String mime);

	public abstract void moveToRootAsync();

	public abstract void listBrotherFilesAsync();

	/**
	 * Reruns the scan of the current category. The keys are the category names the caller holds;
	 * the current category is the one among them that is scanned.
	 */
	public void search(String[] keys) {
		scanMediaStore();
	}

	public void refresh() {
		scanMediaStore();
	}

	/** Drops the callback, so a finished scan tells no one. */
	public void release() {
		callback = null;
	}

	/** The items of the last finished scan. */
	public List<FileItem> getFileItemList() {
		return fileItemList;
	}

	/**
	 * Called from a scan thread: on the main thread, refills the item list and tells the callback,
	 * unless the category changed while the scan ran.
	 */
	void postScanResult(final String scannedCategory, final List<FileItem> items) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Example: a scan of "Ebook" that finishes after setCategory("Audio") is
				// discarded. A scan whose category is null always applies.
				if (scannedCategory != null && !scannedCategory.equals(category)) {
					return;
				}
				// The list is cleared and refilled rather than replaced, so a list taken from
				// getFileItemList earlier shows the new items.
				fileItemList.clear();
				fileItemList.addAll(items);
				if (callback != null) {
					callback.onFileScanCompleted(fileItemList);
				}
			}
		});
	}
}
