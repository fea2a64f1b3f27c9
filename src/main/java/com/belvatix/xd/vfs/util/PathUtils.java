/*
 * One helper joining a folder path and a name; a null or empty folder returns the name as it is.
 */
package com.belvatix.xd.vfs.util;

/**
 * Joins folder paths and names.
 */
public final class PathUtils {
	private PathUtils() {
	}

	/**
	 * The path of name inside dir, with one slash between them: join("/a/", "b") is "/a/b".
	 */
	public static String join(String dir, String name) {
		if (dir == null || dir.length() == 0) {
			return name;
		}
		if (dir.endsWith("/")) {
			return dir + name;
		}
		return dir + "/" + name;
	}
}
