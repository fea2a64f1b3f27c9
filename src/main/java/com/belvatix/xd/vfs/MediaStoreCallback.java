/*
 * Callback that a file library calls once a category scan finishes, passing the collection of
 * items found.
 */
package com.belvatix.xd.vfs;

import com.belvatix.xd.coredata.FileItem;

import java.util.Collection;

/**
 * Told by a file library when a scan of the current category has ended. It is called on the main
 * thread with the items found.
 */
public interface MediaStoreCallback {

	void onFileScanCompleted(Collection<FileItem> items);
}
