/*
 * Cancel button of the local rename dialog: it only dismisses the mode's shared dialog.
 */
package com.belvatix.xd.coredata;

import android.view.View;

/**
 * Closes the rename dialog of the local edit bar.
 */
class LocalRenameCancelListener implements View.OnClickListener {

	private final LocalEditMode mode;

	LocalRenameCancelListener(LocalEditMode mode) {
		this.mode = mode;
	}

	@Override
	public void onClick(View v) {
		mode.dialog.dismiss();
	}
}
