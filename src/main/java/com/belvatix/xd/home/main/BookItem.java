/*
 * Holds one shelf entry's name, cover path, type code, book id and file path. BookShelfAdapter
 * reads the name, cover and id to draw a cell, and DeleteConfirmListener collects the ids of the
 * selected items.
 */
package com.belvatix.xd.home.main;

/**
 * A book on the shelf.
 */
class BookItem {

	private String name;
	/** Path of a cover picture; null or empty when the book has none. */
	private String cover;
	private int type;
	private String bookId;
	private String path;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
