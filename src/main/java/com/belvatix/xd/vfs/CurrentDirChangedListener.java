/*
 * Single callback that FileLoader.setCurrentPath calls with the new absolute folder path.
 */
package com.belvatix.xd.vfs;

/**
 * Told the new current folder each time a {@link FileLoader} changes folder.
 */
public interface CurrentDirChangedListener {
	void onCurrentDirChanged(String path);
}
