/*
 * Turns the batch scan result into a series of per-item calls: the count first, then each item in
 * the collection's order, then the last item.
 */
package com.belvatix.xd.fragment;

import com.belvatix.xd.coredata.FileItem;
import com.belvatix.xd.vfs.MediaStoreCallback;

import java.util.Collection;

/**
 * The picture and video form of the scan callback: it is told the count, then each item, then the
 * end of the scan with the last item found (null when none was found).
 */
public abstract class VBaseFragCallback implements MediaStoreCallback {

	@Override
	public void onFileScanCompleted(Collection<FileItem> items) {
		// Stays null for an empty collection, so the closing call gets null. Three items give one
		// count call of 3, three item calls, then the third item.
		FileItem last = null;
		onFileScanAccount(items.size());
		for (FileItem item : items) {
			onFileScanAccount(item);
			last = item;
		}
		onFileScanCompleted(last);
	}

	public abstract void onFileScanCompleted(FileItem fileItem);

	public abstract void onFileScanAccount(FileItem item);

	public abstract void onFileScanAccount(int count);
}
