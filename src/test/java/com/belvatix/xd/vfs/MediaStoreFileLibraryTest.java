/*
 * Checks the ContentValues MediaStoreFileLibrary writes for a new file and after a rename. Media
 * is an in-memory provider registered under the "media" authority, so the library's calls land in
 * a list. The test clears the static rows, registers Media and inserts a.jpg with a known
 * modification time. It then renames the file to b.png and updates the same row.
 */
package com.belvatix.xd.vfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.MediaColumns;

import com.belvatix.xd.coredata.FileItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rows the lists and the edit mode write to the media store. */
@RunWith(RobolectricTestRunner.class)
public class MediaStoreFileLibraryTest {

	/** A media store that keeps its rows in a list, the row's place being its id. */
	public static class Media extends ContentProvider {
		/**
		 * Static so the test can read what the library wrote; it outlives each test, hence the
		 * clear at the start.
		 */
		static final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Returns each row's index as _id with its data path; with selection args, only rows
			// whose data equals the first arg match, so a lookup by path finds that file's row.
			MatrixCursor c = new MatrixCursor(new String[] { "_id", MediaColumns.DATA });
			for (int i = 0; i < rows.size(); i++) {
				String data = rows.get(i).getAsString(MediaColumns.DATA);
				if (args == null || args[0].equals(data)) {
					c.addRow(new Object[] { i, data });
				}
			}
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Stores a copy of the values; the returned URI ends in the new row's index, 0 for the
			// first insert.
			rows.add(new ContentValues(values));
			return ContentUris.withAppendedId(uri, rows.size() - 1);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Reads the row index from the text after the first '=' in the selection, so the id
			// must be written inline, as in "_id=0", and the row is changed in place by putAll.
			rows.get(Integer.parseInt(selection.substring(selection.indexOf('=') + 1))).putAll(values);
			return 1;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	@Test
	public void rowsCarryTheTypeAndTheTimeInSeconds() throws Exception {
		Media.rows.clear();
		// Registering under "media" sends media store URIs to this provider.
		Robolectric.setupContentProvider(Media.class, "media");
		File file = new File(Environment.getExternalStorageDirectory(), "a.jpg");
		new FileOutputStream(file).close();
		file.setLastModified(1500000000000L);
		MediaStoreFileLibrary library = MediaStoreFileLibrary.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(library.insertMediaFile(file));
		ContentValues row = Media.rows.get(0);
		assertEquals("image/jpeg", row.getAsString(MediaColumns.MIME_TYPE));
		// DATE_MODIFIED is kept in seconds: 1500000000000 ms / 1000 = 1500000000.
		assertEquals(1500000000L, (long) row.getAsLong(MediaColumns.DATE_MODIFIED));

		// A rename gives the row the new name and keeps its type.
		File renamed = new File(file.getParentFile(), "b.png");
		assertTrue(file.renameTo(renamed));
		// The old absolute path locates the row; the row object read above is the same one update
		// changes, so its fields can be checked directly.
		assertTrue(library.updateMediaRecord(new FileItem(renamed), file.getAbsolutePath()));
		assertEquals(renamed.getAbsolutePath(), row.getAsString(MediaColumns.DATA));
		// The type follows the new extension, while the time stays in seconds.
		assertEquals("image/png", row.getAsString(MediaColumns.MIME_TYPE));
		assertEquals(1500000000L, (long) row.getAsLong(MediaColumns.DATE_MODIFIED));
	}
}
