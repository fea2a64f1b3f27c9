/*
 * Pins down SizeFormat's byte formatting and path splitting with fixed inputs and expected
 * strings.
 */
package com.belvatix.a.thumbs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SizeFormatTest {

	@Test
	public void formatsBytesInTheLargestFittingUnit() {
		assertEquals("0 B", SizeFormat.formatSize(0));
		assertEquals("1023 B", SizeFormat.formatSize(1023));
		// 1536 / 1024 = 1.5, shown with two decimals in KB; 1023 is below 1024 and stays in whole
		// bytes.
		assertEquals("1.50 KB", SizeFormat.formatSize(1536));
		assertEquals("2.00 MB", SizeFormat.formatSize(2L * 1024 * 1024));
		assertEquals("1.00 GB", SizeFormat.format(1024L * 1024 * 1024));
	}

	@Test
	public void splitsPathsIntoFolderAndName() {
		assertEquals("/a/b", SizeFormat.getParentPath("/a/b/c.jpg"));
		// A file at the root gets "/" as its parent, not an empty string.
		assertEquals("/", SizeFormat.getParentPath("/c.jpg"));
		assertEquals("c.mp4", SizeFormat.getFileName("/a/c.mp4"));
	}
}
