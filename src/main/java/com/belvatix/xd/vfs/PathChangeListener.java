/*
 * Listener that VirtualFileSystem tells each new current path.
 */
package com.belvatix.xd.vfs;

/**
 * Told the new current path each time a {@link VirtualFileSystem} changes folder.
 */
public interface PathChangeListener {
	void onPathChanged(String path);
}
