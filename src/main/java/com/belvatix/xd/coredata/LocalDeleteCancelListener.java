/*
 * Cancel button of the local delete dialog: it only dismisses the mode's shared dialog.
 */
package com.belvatix.xd.coredata;

import android.view.View;

/**
 * Closes the delete dialog of the local edit bar and keeps the selection.
 */
class LocalDeleteCancelListener implements View.OnClickListener {

	private final LocalEditMode mode;

	LocalDeleteCancelListener(LocalEditMode mode) {
		this.mode = mode;
	}

	@Override
	public void onClick(View v) {
		mode.dialog.dismiss();
	}
}
