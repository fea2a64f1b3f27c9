/*
 * Stand-in for the e-book engine's book database (the engine is outside code that is not served): a
 * SQLite file with the reading history and the bookshelf, one row per book id.
 */
package com.l.core.engine.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Each call opens the database and closes it again, since some callers never close it.
 */
public class CoreBookDB extends SQLiteOpenHelper {

	static final String DB_NAME = "core_book.db";
	static final String TABLE_HISTORY = "history";
	static final String TABLE_SHELF = "bookshelf";
	private static final String COLUMNS = "bookid TEXT PRIMARY KEY, bookname TEXT, bookpath TEXT, "
			+ "booksize TEXT, bookcover TEXT, author TEXT, type INTEGER, time INTEGER";

	public CoreBookDB(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (" + COLUMNS + ")");
		db.execSQL("CREATE TABLE " + TABLE_SHELF + " (" + COLUMNS + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Records that a book was read now: its history row is replaced, so it moves to the front.
	 */
	public void addHistory(CoreDBHistory history) {
		history.setLastReadTime(System.currentTimeMillis());
		try {
			getWritableDatabase().insertWithOnConflict(TABLE_HISTORY, null,
					toValues(history, history.getLastReadTime()),
					SQLiteDatabase.CONFLICT_REPLACE);
		} finally {
			close();
		}
	}

	/** Recently read books, the last read first. */
	public ArrayList<CoreDBHistory> selectNearlyBook() {
		return select(TABLE_HISTORY, "time DESC, rowid DESC");
	}

	public void deleteHistory(String bookid) {
		try {
			getWritableDatabase().delete(TABLE_HISTORY, "bookid = ?",
					new String[] { bookid });
		} finally {
			close();
		}
	}

	/**
	 * Puts the books on the shelf; a book that is there already keeps its place.
	 */
	public void addBookShelf(List<CoreDBHistory> books) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			long now = System.currentTimeMillis();
			for (CoreDBHistory book : books) {
				db.insertWithOnConflict(TABLE_SHELF, null, toValues(book, now++),
						SQLiteDatabase.CONFLICT_IGNORE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			close();
		}
	}

	/** The shelf's books in the order they were added. */
	public ArrayList<CoreDBHistory> selectBookShelfBook() {
		return select(TABLE_SHELF, "time ASC, rowid ASC");
	}

	public void deleteBookShelf(List<String> bookids) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (String id : bookids) {
				db.delete(TABLE_SHELF, "bookid = ?", new String[] { id });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			close();
		}
	}

	private static ContentValues toValues(CoreDBHistory book, long time) {
		ContentValues values = new ContentValues();
		values.put("bookid", book.getBookid());
		values.put("bookname", book.getBookname());
		values.put("bookpath", book.getBookpath());
		values.put("booksize", book.getBooksize());
		values.put("bookcover", book.getBookcover());
		values.put("author", book.getAuthor());
		values.put("type", book.getType());
		values.put("time", time);
		return values;
	}

	private ArrayList<CoreDBHistory> select(String table, String order) {
		ArrayList<CoreDBHistory> list = new ArrayList<CoreDBHistory>();
		Cursor c = getReadableDatabase().query(table, null, null, null, null,
				null, order);
		try {
			while (c.moveToNext()) {
				CoreDBHistory book = new CoreDBHistory();
				book.setBookid(c.getString(c.getColumnIndexOrThrow("bookid")));
				book.setBookname(c.getString(c.getColumnIndexOrThrow("bookname")));
				book.setBookpath(c.getString(c.getColumnIndexOrThrow("bookpath")));
				book.setBooksize(c.getString(c.getColumnIndexOrThrow("booksize")));
				book.setBookcover(c.getString(c.getColumnIndexOrThrow("bookcover")));
				book.setAuthor(c.getString(c.getColumnIndexOrThrow("author")));
				book.setType(c.getInt(c.getColumnIndexOrThrow("type")));
				book.setLastReadTime(c.getLong(c.getColumnIndexOrThrow("time")));
				list.add(book);
			}
		} finally {
			c.close();
			close();
		}
		return list;
	}
}
