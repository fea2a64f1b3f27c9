/*
 * Serves as the negative button of the shelf delete dialog; its empty onClick lets the dialog
 * close and changes nothing.
 */
package com.belvatix.xd.home.main;

import android.content.DialogInterface;

/**
 * Cancels the shelf delete; the selection and edit mode stay.
 */
class DeleteCancelListener implements DialogInterface.OnClickListener {

	final _BookFrag frag;

	DeleteCancelListener(_BookFrag frag) {
		this.frag = frag;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
