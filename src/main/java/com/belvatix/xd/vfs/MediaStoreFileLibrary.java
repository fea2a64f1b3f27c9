/*
 * Keeps the platform media store's Files table in step with files on external storage, and maps
 * localized category names to FileCategory values for the parent helper. One shared instance is
 * built lazily by getInstance, which loads the category names from a string-array resource and
 * fills the map. insertMediaFile writes a new row from a file's path, size, names, modification
 * time and extension-based MIME type. updateMediaRecord rewrites a row found by media ID or by
 * path, deleteByPath removes rows by path, and replaceMediaFile inserts the new file's row before
 * it removes the old path's row. Folder checks return false and root or sibling listing throws
 * UnsupportedOperationException.
 */
package com.belvatix.xd.vfs;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore.Files;
import android.provider.MediaStore.MediaColumns;
import android.webkit.MimeTypeMap;

import com.belvatix.xd.coredata.FileItem;
import com.belvatix.xd.vfs.exception.FileException;
import com.belvatix.xd.vfs.util.ExtensionUtils;
import com.ln.wenjianguanli.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MediaStoreFileLibrary extends FileLibraryHelper {

	/**
	 * Shared instance, created on the first getInstance call and reused for every later caller.
	 */
	private static MediaStoreFileLibrary instance;
	final FileStore fileStore;
	private final ContentResolver resolver;
	private final Context appContext;
	private final String volumeName = "external";
	public String[] categoryNames = null;
	private final HashMap categoryMap = new HashMap();
	FileCategory currentCategory;

	/**
	 * Double-checked locking, so only the first caller's Context builds the instance and contexts
	 * passed later are ignored.
	 */
	public static MediaStoreFileLibrary getInstance(Context context) {
		if (instance == null) {
			synchronized (MediaStoreFileLibrary.class) {
				if (instance == null) {
					instance = new MediaStoreFileLibrary(context);
				}
			}
		}
		return instance;
	}

	protected MediaStoreFileLibrary(Context context) {
		super(context);
		appContext = context.getApplicationContext();
		this.fileStore = FileStore.getInstance(context);
		this.resolver = context.getContentResolver();

		// The names must be loaded before fillCategoryMap runs, because they become the map's
		// keys.
		categoryNames = context.getResources().getStringArray(R.array.str_array_classess);
		fillCategoryMap();
	}

	/**
	 * The array needs at least eight entries, or construction throws
	 * ArrayIndexOutOfBoundsException. Its order fixes the mapping: index 0 maps to Ebook, index 2
	 * to Audio and index 7 to Apk.
	 */
	private void fillCategoryMap() {
		this.categoryMap.put(categoryNames[0], FileCategory.Ebook);
		this.categoryMap.put(categoryNames[1], FileCategory.Picture);
		this.categoryMap.put(categoryNames[2], FileCategory.Audio);
		this.categoryMap.put(categoryNames[3], FileCategory.Video);
		this.categoryMap.put(categoryNames[4], FileCategory.Other);
		this.categoryMap.put(categoryNames[5], FileCategory.Archive);
		this.categoryMap.put(categoryNames[6], FileCategory.Document);
		this.categoryMap.put(categoryNames[7], FileCategory.Apk);
	}

	public void reset() {
	}

	/**
	 * 在后台线程中更新媒体库数据
	 * */
	@Override
	public synchronized void scanMediaStore() {
		// Each call starts a new MediaScanThread. The synchronized modifier only covers starting
		// the thread, not the scan it runs.
		new MediaScanThread(this).start();
	}

	@Override
	public boolean isFolder(String fullPath) {
		// MediaStore not supported this feature
		return false;
	}

	@Override
	String getMimeCategory(String mime) {
		// Returns rootPath whatever MIME type is passed in.
		return rootPath;
	}

	@Override
	public void moveToRootAsync() {
		throw new UnsupportedOperationException(
				"moveToRootAsync() is not supported in XDFileLibraryHelper");
	}

	@Override
	public void listBrotherFilesAsync() {
		throw new UnsupportedOperationException(
				"listBrotherFilesAsync() is not supported in XDFileLibraryHelper");
	}

	@Override
	public void setCategory(String category) throws FileException {
		// An unknown name throws before any field changes, so currentCategory and the parent
		// helper keep the previous category.
		if (!this.categoryMap.containsKey(category)) {
			throw new FileException();
		}
		this.currentCategory = ((FileCategory) this.categoryMap
				.get(category));
		super.setCategory(category);
	}

	void sortList(List dataList) {
		// Sorts the caller's list in place with the default file comparator.
		Collections.sort(dataList, FileComparators.getDefault());
	}

	public boolean insertPath(String path) throws FileNotFoundException {
		return insertMediaFile(new File(path));
	}

	/**
	 * Throws NullPointerException for a null file and FileNotFoundException when it does not
	 * exist, before anything is written.
	 */
	public boolean insertMediaFile(File file) throws FileNotFoundException {
		if (file == null)
			throw new NullPointerException();
		if (!file.exists())
			throw new FileNotFoundException();
		Uri uri = Files.getContentUri(volumeName);
		ContentValues cv = new ContentValues();
		cv.put(MediaColumns.DATA, file.getAbsolutePath());
		cv.put(MediaColumns.SIZE, file.length());
		cv.put(MediaColumns.DISPLAY_NAME, file.getName());
		cv.put(MediaColumns.TITLE, ExtensionUtils.toTitle(file.getName()));
		// File.lastModified() is in milliseconds; the column takes seconds.
		cv.put(MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
		// The MIME type may be null when the extension is unknown to MimeTypeMap.
		cv.put(MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				ExtensionUtils.getExtension(file.getName())));
		// Success means the resolver returned a URI for the new row.
		return (this.resolver.insert(uri, cv) != null);
	}

	/**
	 * Every column value comes from fileItem. The path argument is used only to find the row when
	 * fileItem carries no media ID.
	 */
	public boolean updateMediaRecord(FileItem fileItem, String path) {
		Uri uri = Files.getContentUri(volumeName);
		ContentValues cv = new ContentValues();
		cv.put(MediaColumns.DATA, fileItem.getPath());
		cv.put(MediaColumns.SIZE, fileItem.getSize());
		cv.put(MediaColumns.DISPLAY_NAME, fileItem.getName());
		cv.put(MediaColumns.TITLE, ExtensionUtils.toTitle(fileItem.getName()));
		// Converts milliseconds to seconds, so a value of 5000 is stored as 5.
		cv.put(MediaColumns.DATE_MODIFIED, fileItem.getLastModified() / 1000);
		cv.put(MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				ExtensionUtils.getExtension(fileItem.getPath())));
		int fid = fileItem.getMediaId();
		if (fid < 0) {
			// 没有已知的媒体 ID，按路径查询
			final Cursor c = this.resolver.query(uri, null,
					MediaColumns.DATA + "=?", new String[] { path }, null);
			if (c != null) {
				if (c.moveToFirst()) {
					// Takes the first column of the first matching row as the ID. When no row
					// matches, fid stays negative.
					fid = c.getCount() > 0 ? c.getInt(0) : fid;
				}
				c.close();
			}
		}
		// With no ID found, returns false without updating anything. Otherwise it updates the row
		// whose _ID equals fid and reports whether at least one row changed.
		return fid < 0 ? false : (this.resolver.update(uri, cv, BaseColumns._ID
				+ "=" + fid, null) > 0);
	}

	/**
	 * A null or empty path returns true without touching the store. Otherwise it returns true only
	 * when the delete reports at least one row removed.
	 */
	public boolean deleteByPath(String path) {
		boolean deleted = true;
		if (path != null && !path.equals("")) {
			Uri uri = Files.getContentUri(volumeName);
			try {
				if (this.resolver.delete(uri, MediaColumns.DATA + "=?",
						new String[] { path }) <= 0) {
					deleted = false;
				}
			} catch (SecurityException e) {
				// The media store refuses a delete that matches none of its rows.
				deleted = false;
			}
		}
		return deleted;
	}

	public boolean replaceMediaFile(File temp, File newFile) throws FileNotFoundException {
		if (temp == null || newFile == null)
			throw new NullPointerException();
		if (!newFile.exists())
			throw new FileNotFoundException();
		// The new row is inserted first, so the old row is removed only after the insert succeeds.
		// The delete result is ignored, so this returns true even if the old row remains.
		if (insertMediaFile(newFile)) {
			deleteByPath(temp.getAbsolutePath());
			return true;
		}
		return false;
	}
}
