/*
 * Copies the book ids of every selected shelf item into one list and deletes them in a single
 * database call. It then reloads the shelf and asks the hosting XDHome activity to leave edit
 * mode. Because the ids are copied out first, leaving edit mode afterwards cannot change what was
 * deleted.
 */
package com.belvatix.xd.home.main;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Confirms the shelf delete: the selected books leave the shelf (their files stay), the shelf is
 * reloaded and edit mode ends.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {

	final _BookFrag frag;

	DeleteConfirmListener(_BookFrag frag) {
		this.frag = frag;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ArrayList<String> ids = new ArrayList<String>();
		for (Iterator iterator = frag.shelfAdapter.selectedItems.values()
				.iterator(); iterator.hasNext();) {
			ids.add(((BookItem) iterator.next()).getBookId());
		}
		frag.bookDb.deleteBookShelf(ids);
		frag.loadShelfBooks();
		((XDHome) frag.getActivity()).exitEditMode();
	}
}
