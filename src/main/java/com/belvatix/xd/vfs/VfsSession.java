/*
 * Edits collection entries through its own CollectionStore. remove deletes items between the
 * store's begin and end transaction calls. rename moves an entry's path within its parent folder
 * after checking for a clash. close releases the store when the session is done.
 */
package com.belvatix.xd.vfs;

import android.content.Context;

import com.belvatix.xd.coredata.FileItem;

import java.util.Collection;

/**
 * Changes to the entries of the collection: un-collect and rename. The collected files on storage
 * are left as they are.
 */
public class VfsSession {

	private final CollectionStore store;

	public VfsSession(Context context) {
		store = new CollectionStore(context);
	}

	/** Removes the entries, and what folders among them hold, from the collection. */
	public void remove(Collection<FileItem> items) {
		store.beginTransaction();
		for (FileItem item : items) {
			store.delete(item);
		}
		store.endTransaction();
	}

	/**
	 * Renames an entry within its folder. False, and nothing changed, for an empty name, a name
	 * with a slash or one that the folder holds already.
	 */
	public boolean rename(FileItem item, String name) {
		if (name == null || name.trim().length() == 0 || name.contains("/")) {
			return false;
		}
		String path = item.getPath();
		int cut = path.lastIndexOf('/');
		// The parent is the text before the last slash, or "/" for a top-level entry. "/music/a"
		// renamed to "b" gives "/music/b", and "/a" gives "/b".
		String newPath = VirtualFileSystem.join(cut <= 0 ? "/" : path.substring(0, cut), name);
		if (store.exists(newPath)) {
			return false;
		}
		// The item object passed in is itself changed before update writes it.
		item.setName(name);
		item.setPath(newPath);
		store.update(item);
		return true;
	}

	public void close() {
		store.close();
	}
}
