/*
 * Static helpers that turn a byte count into a short readable size and split a slash-separated
 * path into its folder and name.
 */
package com.belvatix.a.thumbs;

import java.util.Locale;

/**
 * Formats sizes and splits paths for display.
 */
public final class SizeFormat {
	private SizeFormat() {
	}

	/**
	 * Bytes in the largest unit that keeps the number at least 1: "512 B", "1.50 KB", "2.00 MB",
	 * "1.00 GB".
	 */
	public static String formatSize(long bytes) {
		if (bytes < 1024) {
			return bytes + " B";
		}
		// Each pass divides by 1024 and steps up one unit. For example, 1,572,864 bytes is 1536.0
		// KB, then 1.50 MB.
		String[] units = { "KB", "MB", "GB", "TB" };
		double value = bytes / 1024.0;
		int i = 0;
		// The bound on i stops at TB, so 2048 TB stays "2048.00 TB".
		while (value >= 1024 && i < units.length - 1) {
			value /= 1024;
			i++;
		}
		// Locale.US keeps the decimal point a dot whatever the device locale.
		return String.format(Locale.US, "%.2f %s", value, units[i]);
	}

	/** Same as formatSize. */
	public static String format(long bytes) {
		return formatSize(bytes);
	}

	/** The folder part of a path: "/a/b" for "/a/b/c.jpg", "/" for "/c.jpg". */
	public static String getParentPath(String path) {
		int slash = path.lastIndexOf('/');
		// A path with no slash has no folder part.
		if (slash < 0) {
			return "";
		}
		return slash == 0 ? "/" : path.substring(0, slash);
	}

	/** The last part of a path: "c.mp4" for "/a/c.mp4". */
	public static String getFileName(String path) {
		if (path == null) {
			return "";
		}
		// With no slash, lastIndexOf gives -1, so the whole string is returned.
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
