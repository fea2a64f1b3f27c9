/*
 * Tests ExtensionUtils' name and path helpers, its existence check against files made on the
 * emulated sdcard, and how AppSettings maps a path or a bare extension to a FileCategory. Each
 * test calls the static helpers directly and compares plain strings or categories. Only
 * supportsExistingEntriesOnly touches the file system; the category test needs the Robolectric
 * application to get the settings instance.
 */
package com.belvatix.xd.vfs.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvatix.common.config.AppSettings;
import com.belvatix.xd.vfs.FileCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ExtensionUtilsTest {

	@Test
	public void splitsNamesIntoTitleAndLowerCaseExtension() {
		// Only the part after the last dot of the last path segment counts, and it is lower-cased.
		// The dot in the directory a.b is ignored, so README has no extension and yields an empty
		// string.
		assertEquals("pdf", ExtensionUtils.getExtension("/a.b/Book.PDF"));
		assertEquals("", ExtensionUtils.getExtension("/a.b/README"));
		// A name that is only a dot and an extension still reports that extension. toTitle below
		// keeps .nomedia whole, so the two methods treat a leading dot differently.
		assertEquals("mp3", ExtensionUtils.getExtension(".mp3"));
		// Only the last dot splits the name: x.tar.gz gives gz, and the title keeps x.tar.
		assertEquals("gz", ExtensionUtils.getExtension("x.tar.gz"));
		assertEquals("x.tar", ExtensionUtils.toTitle("x.tar.gz"));
		assertEquals(".nomedia", ExtensionUtils.toTitle(".nomedia"));
		assertEquals("c.txt", ExtensionUtils.getFileName("/a/b/c.txt"));
	}

	@Test
	public void buildsAndNormalizesPaths() {
		// Parts are joined with single slashes. joinPath also drops the empty first part and the
		// trailing slashes, so storage/ and a/ give /storage/a.
		assertEquals("/storage/a/b", ExtensionUtils.buildPath(Arrays.asList("/storage", "a", "b")));
		assertEquals("/storage/a", ExtensionUtils.joinPath(Arrays.asList("", "storage/", "a/")));
		assertEquals("/", ExtensionUtils.buildPath(Arrays.asList("/")));
		// normalizePath collapses the doubled slash and drops the trailing one. PathUtils.join
		// adds a separator only when the first part lacks one.
		assertEquals("/root/wifibooks", ExtensionUtils.normalizePath("/root//wifibooks/"));
		assertEquals("/a/b", PathUtils.join("/a/", "b"));
		assertEquals("/a/b", PathUtils.join("/a", "b"));
	}

	@Test
	public void supportsExistingEntriesOnly() throws Exception {
		// mkdirs and createNewFile return false for an entry that already exists, so these asserts
		// also need a storage where sup is new.
		File dir = new File(ExtensionUtils.getSdcardPath(), "sup");
		assertTrue(dir.mkdirs());
		File file = new File(dir, "a.dat");
		assertTrue(file.createNewFile());
		// isSupported accepts any existing directory or file whatever its extension, .dat here. It
		// rejects a missing path and the empty string.
		assertTrue(ExtensionUtils.isSupported(dir.getAbsolutePath()));
		assertTrue(ExtensionUtils.isSupported(file.getAbsolutePath()));
		assertFalse(ExtensionUtils.isSupported(new File(dir, "gone.txt").getAbsolutePath()));
		assertFalse(ExtensionUtils.isSupported(""));
	}

	@Test
	public void tellsTheCategoryOfAPathOrBareExtension() {
		AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
		// The category comes from the extension without regard to case, and a bare extension such
		// as .png works as well as a path. A name with no extension falls to Other.
		assertEquals(FileCategory.Audio, settings.getFileCategory("/m/Song.MP3"));
		assertEquals(FileCategory.Picture, settings.getFileCategory(".png"));
		assertEquals(FileCategory.Video, settings.getFileCategory("/v/a.mkv"));
		assertEquals(FileCategory.Document, settings.getFileCategory("/d/a.pdf"));
		assertEquals(FileCategory.Ebook, settings.getFileCategory("/d/a.epub"));
		assertEquals(FileCategory.Archive, settings.getFileCategory("/d/a.7z"));
		assertEquals(FileCategory.Apk, settings.getFileCategory("/d/a.apk"));
		assertEquals(FileCategory.Other, settings.getFileCategory("/d/a"));
	}
}
