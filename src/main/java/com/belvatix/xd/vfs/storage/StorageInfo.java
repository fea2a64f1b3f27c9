/*
 * Snapshot of a storage volume. The path and the total and usable byte counts are taken once in
 * the constructor and never refreshed, since the fields are final.
 */
package com.belvatix.xd.vfs.storage;

import java.io.File;

/**
 * A storage volume: its root path and its sizes in bytes, read when it is made.
 */
public class StorageInfo {
	public final String path;
	public final long totalSize;
	public final long freeSize;

	public StorageInfo(String path) {
		this.path = path;
		File root = new File(path);
		this.totalSize = root.getTotalSpace();
		// Usable space counts only what this process may write, so it can be lower than the raw
		// free space.
		this.freeSize = root.getUsableSpace();
	}
}
