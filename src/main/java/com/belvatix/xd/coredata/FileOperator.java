/*
 * Turns edit-bar actions into calls on java.io.File, keyed by the item's filePath. Hiding and
 * unhiding are renames that add or drop leading dots, so they share rename's checks and its update
 * of the item.
 */
package com.belvatix.xd.coredata;

import java.io.File;

/**
 * The file actions of the edit bars. Each works on the item's file and, when it succeeds, brings
 * the item up to date; it returns false and leaves both as they were when it fails.
 */
public class FileOperator {

	/**
	 * Deletes the file, or the folder with everything in it.
	 */
	public boolean delete(FileItem item) {
		return deleteFile(new File(item.getFilePath()));
	}

	private boolean deleteFile(File file) {
		// null for a plain file, so the loop below runs only for folders.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				// Children go first because a folder must be empty before File.delete can remove
				// it; the result is the folder's own delete.
				deleteFile(child);
			}
		}
		return file.delete();
	}

	/**
	 * Renames the file within its folder. An empty name, a name with a slash or one that is taken
	 * fails.
	 */
	public boolean rename(FileItem item, String newName) {
		// Checks the raw text, so "   " counts as empty.
		if (newName == null || newName.trim().length() == 0 || newName.contains("/")) {
			return false;
		}
		File file = new File(item.getFilePath());
		// The trimmed name is used, so " a.txt " becomes "a.txt" in the same folder.
		File target = new File(file.getParentFile(), newName.trim());
		// A target that exists fails before any rename is tried, e.g. renaming "a.txt" to "b.txt"
		// when "b.txt" is there.
		if (target.exists() || !file.renameTo(target)) {
			return false;
		}
		// setName also refreshes title, extension and hidden; path and filePath both get the new
		// absolute path.
		item.setName(target.getName());
		item.setFilePath(target.getAbsolutePath());
		item.setPath(target.getAbsolutePath());
		return true;
	}

	/** Hides the file by giving its name a leading dot. */
	public boolean hide(FileItem item) {
		String name = new File(item.getFilePath()).getName();
		// A name that already starts with a dot gives false.
		return !name.startsWith(".") && rename(item, "." + name);
	}

	/** Shows a hidden file again by dropping the leading dots of its name. */
	public boolean unhide(FileItem item) {
		String name = new File(item.getFilePath()).getName();
		int i = 0;
		while (i < name.length() && name.charAt(i) == '.') {
			i++;
		}
		// E.g. "..cfg" gives i = 2 and renames to "cfg"; "..." gives i = 3 = length and returns
		// false, as does a name with no leading dot.
		return i > 0 && i < name.length() && rename(item, name.substring(i));
	}
}
