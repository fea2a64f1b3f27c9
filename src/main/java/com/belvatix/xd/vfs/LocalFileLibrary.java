/*
 * Shows collected entries as a folder tree whose records live in a CollectionStore. Paths are
 * mapped to folder ids, a listing asks the store for a folder id's children, and a new folder
 * becomes a store row under the current folder's id.
 */
package com.belvatix.xd.vfs;

import android.content.Context;

import com.belvatix.xd.vfs.util.IdGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * The collection as a tree of folders, rooted at "/", over the {@link CollectionStore}.
 */
public class LocalFileLibrary extends VirtualFileSystem {

	private final CollectionStore collectionStore;

	public LocalFileLibrary(Context context) {
		super(context);
		collectionStore = new CollectionStore(context);
	}

	public CollectionStore getCollectionStore() {
		return collectionStore;
	}

	/** The id of a folder of the tree: "0" for the root, null for none. */
	public String findFolderId(String path) {
		return "/".equals(path) ? CollectionStore.ROOT_ID : collectionStore.findIdByPath(path);
	}

	@Override
	protected List listItems(String path) {
		String id = findFolderId(path);
		// A path the store doesn't know lists as empty instead of failing.
		return id == null ? new ArrayList() : collectionStore.list(id);
	}

	@Override
	public boolean isFolder(String path) {
		return "/".equals(path) || collectionStore.isFolder(path);
	}

	@Override
	public boolean createFolder(String name) {
		String path = join(currentPath, name);
		String parentId = findFolderId(currentPath);
		// All checks run before the insert, so the store never gets a nested name or a path that
		// is already taken. A name such as "a/b", or a current folder with no id, is refused.
		if (name.length() == 0 || name.contains("/") || parentId == null || collectionStore.exists(path)) {
			return false;
		}
		// The row gets a fresh random id, the current folder's id as parent, the joined path and
		// the bare name.
		collectionStore.insertFolder(IdGenerator.newId(), parentId, path, name);
		return true;
	}
}
