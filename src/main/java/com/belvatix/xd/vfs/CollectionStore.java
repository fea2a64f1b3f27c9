/*
 * Stores the collection tree in one SQLite table in which each row is a folder or a file. A row is
 * linked to its folder by parent_id and placed in the tree by its path. Reads go through list and
 * through the single-value lookups built on queryString. Writes take FileItems through toValues,
 * and update and delete keep the rows below a folder in step by matching the folder's path
 * followed by "/". Callers may group writes between beginTransaction and endTransaction.
 */
package com.belvatix.xd.vfs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvatix.xd.coredata.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The collection: a SQLite table of collected files and the folders they are sorted into. Each
 * entry has an id, the id of its folder ("0" for the root), its path in the collection tree
 * ("/folder/name") and, for a file, the path of the file on storage.
 */
public class CollectionStore extends SQLiteOpenHelper {

	static final String DB_NAME = "collection.db";
	static final String TABLE = "collection";
	/** Parent id of the entries at the root of the collection. */
	public static final String ROOT_ID = "0";

	/**
	 * fromCursor reads these columns by index, so the order here fixes the numbers 0 to 7 it uses.
	 */
	private static final String[] COLUMNS = {"id", "parent_id", "path", "file_path", "name", "size",
			"modified", "folder"};

	public CollectionStore(Context context) {
		super(context.getApplicationContext(), DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, parent_id TEXT, path TEXT,"
				+ " file_path TEXT, name TEXT, size INTEGER, modified INTEGER, folder INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void beginTransaction() {
		getWritableDatabase().beginTransaction();
	}

	/** Ends the transaction begun last, keeping what was written in it. */
	public void endTransaction() {
		SQLiteDatabase db = getWritableDatabase();
		// This always marks the transaction successful, so every transaction opened by
		// beginTransaction commits. Each beginTransaction call needs exactly one endTransaction
		// call.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public void insert(FileItem item) {
		ContentValues values = toValues(item);
		// toValues leaves id out, so update never changes a row's key, and insert adds the id
		// here. A row with a duplicate id is not added: SQLiteDatabase.insert returns -1, and that
		// result is not checked.
		values.put("id", item.getId());
		getWritableDatabase().insert(TABLE, null, values);
	}

	/** Adds a folder of the collection tree. */
	public void insertFolder(String id, String parentId, String path, String name) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("parent_id", parentId);
		values.put("path", path);
		values.put("name", name);
		values.put("folder", 1);
		getWritableDatabase().insert(TABLE, null, values);
	}

	/**
	 * Writes an entry back by its id. When its path changed, the entries below it move along.
	 */
	public void update(FileItem item) {
		SQLiteDatabase db = getWritableDatabase();
		// The old path is read before the row is rewritten, because it is the prefix the rows
		// below must be found by.
		String oldPath = queryString("path", "id = ?", item.getId());
		db.update(TABLE, toValues(item), "id = ?", new String[]{item.getId()});
		String newPath = item.getPath();
		if (oldPath != null && !oldPath.equals(newPath)) {
			// Example: a folder moved from "/A" to "/B". For the row "/A/x.txt", substr(path, 1,
			// 3) is "/A/", and its new path is "/B" followed by substr(path, 3), which gives
			// "/B/x.txt". The trailing "/" keeps a sibling such as "/AB" from matching.
			db.execSQL("UPDATE " + TABLE + " SET path = ? || substr(path, ?) WHERE substr(path, 1, ?) = ?",
					new Object[]{newPath, oldPath.length() + 1, oldPath.length() + 1, oldPath + "/"});
		}
	}

	/** Removes an entry and, for a folder, all below it. */
	public void delete(FileItem item) {
		SQLiteDatabase db = getWritableDatabase();
		String path = queryString("path", "id = ?", item.getId());
		db.delete(TABLE, "id = ?", new String[]{item.getId()});
		if (path != null) {
			// Deleting "/A" also removes "/A/x.txt" and "/A/B/y", but not "/AB". When no row has
			// the id, path is null and only the delete by id runs.
			db.delete(TABLE, "substr(path, 1, ?) = ?", new String[]{String.valueOf(path.length() + 1), path + "/"});
		}
	}

	public String findIdByPath(String path) {
		return queryString("id", "path = ?", path);
	}

	public String findIdByFilePath(String filePath) {
		return queryString("id", "file_path = ?", filePath);
	}

	/** Whether an entry has that path in the collection tree. */
	public boolean exists(String path) {
		return findIdByPath(path) != null;
	}

	public boolean isFolder(String path) {
		return queryString("id", "path = ? AND folder = 1", path) != null;
	}

	/**
	 * The entries of one folder, folders first, each part by name. A collected file that is gone
	 * from storage has status 0.
	 */
	public List<FileItem> list(String parentId) {
		ArrayList<FileItem> items = new ArrayList<FileItem>();
		Cursor c = getReadableDatabase().query(TABLE, COLUMNS, "parent_id = ?", new String[]{parentId},
				null, null, "folder DESC, name COLLATE NOCASE");
		try {
			while (c.moveToNext()) {
				items.add(fromCursor(c));
			}
		} finally {
			c.close();
		}
		return items;
	}

	private FileItem fromCursor(Cursor c) {
		FileItem item = null;
		boolean folder = c.getInt(7) == 1;
		String filePath = c.getString(3);
		// Folders, and rows without a file path, skip this and use the stored values. If building
		// the item from the file throws, the stored size and time are used instead and the status
		// is 0.
		if (!folder && filePath != null) {
			try {
				item = new FileItem(new File(filePath));
				item.setStatus(1);
			} catch (Exception e) {
				item = null;
			}
		}
		if (item == null) {
			item = new FileItem();
			item.setFilePath(filePath);
			// Folder rows from insertFolder leave size and modified null, which Cursor.getLong
			// reads as 0.
			item.setSize(c.getLong(5));
			item.setLastModified(c.getLong(6));
			item.setFolder(folder);
			item.setStatus(folder ? 1 : 0);
		}
		// Id, parent, tree path and name always come from the row, overriding whatever the file
		// gave.
		item.setId(c.getString(0));
		item.setParentId(c.getString(1));
		item.setPath(c.getString(2));
		item.setName(c.getString(4));
		return StorageFileSystem.withIcon(item);
	}

	private ContentValues toValues(FileItem item) {
		ContentValues values = new ContentValues();
		values.put("parent_id", item.getParentId());
		values.put("path", item.getPath());
		values.put("file_path", item.getFilePath());
		values.put("name", item.getName());
		values.put("size", item.getSize());
		values.put("modified", item.getLastModified());
		values.put("folder", item.isDirectory() ? 1 : 0);
		return values;
	}

	private String queryString(String column, String where, String arg) {
		Cursor c = getReadableDatabase().query(TABLE, new String[]{column}, where, new String[]{arg},
				null, null, null, "1");
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}
