/*
 * Deletes one recently read book's history entry by its id through the fragment's database, then
 * has the fragment reload the recent list so that book's page disappears.
 */
package com.belvatix.xd.home.main;

import android.view.View;

import com.l.core.engine.db.CoreDBHistory;

/**
 * The delete button of a recently read book: drops it from the reading history and shows the
 * rest.
 */
class DeleteBookClickListener implements View.OnClickListener {

	final _BookFrag frag;
	private final CoreDBHistory book;

	DeleteBookClickListener(_BookFrag frag, CoreDBHistory book) {
		this.frag = frag;
		this.book = book;
	}

	@Override
	public void onClick(View v) {
		frag.bookDb.deleteHistory(book.getBookid());
		frag.loadNearlyBooks();
	}
}
