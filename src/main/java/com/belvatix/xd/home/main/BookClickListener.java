/*
 * Opens a recently read book again when its view is tapped, passing the hosting fragment's
 * activity and the book's stored path to BookOpener.
 */
package com.belvatix.xd.home.main;

import android.view.View;

import com.belvatix.a.thumbs.BookOpener;
import com.l.core.engine.db.CoreDBHistory;

/**
 * A tap on a recently read book opens it again.
 */
class BookClickListener implements View.OnClickListener {

	final _BookFrag frag;
	private final CoreDBHistory book;

	BookClickListener(_BookFrag frag, CoreDBHistory book) {
		this.frag = frag;
		this.book = book;
	}

	@Override
	public void onClick(View v) {
		BookOpener.open(frag.getActivity(), book.getBookpath());
	}
}
