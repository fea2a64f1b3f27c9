/*
 * A FilenameFilter for File.list calls that keeps names ending in a dot plus one of the configured
 * extensions; the dir argument is ignored.
 */
package com.belvatix.common.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

/**
 * Accepts file names that end with one of the given extensions.
 */
public class ImageFilenameFilter implements FilenameFilter {
	private final String[] extensions;
	private final boolean ignoreCase;

	/**
	 * @param extensions extensions without the dot, e.g. "jpg"
	 * @param ignoreCase whether "A.JPG" matches "jpg"
	 */
	public ImageFilenameFilter(String[] extensions, boolean ignoreCase) {
		this.extensions = extensions;
		this.ignoreCase = ignoreCase;
	}

	@Override
	public boolean accept(File dir, String name) {
		// Lowercasing with Locale.US applies the same case rules on every device, whatever its
		// language.
		String n = ignoreCase ? name.toLowerCase(Locale.US) : name;
		for (String ext : extensions) {
			// The dot is prepended, so "jpg" matches "a.jpg" but not "ajpg".
			String e = "." + (ignoreCase ? ext.toLowerCase(Locale.US) : ext);
			if (n.endsWith(e)) {
				return true;
			}
		}
		return false;
	}
}
