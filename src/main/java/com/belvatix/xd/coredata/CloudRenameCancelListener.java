/*
 * Cancel button of the cloud rename dialog: it only dismisses the shared dialog, so the selection
 * and the action mode stay as they were.
 */
package com.belvatix.xd.coredata;

import android.view.View;

/**
 * Closes the cloud rename dialog and keeps the selection.
 */
class CloudRenameCancelListener implements View.OnClickListener {

	private final CloudEditMode mode;

	CloudRenameCancelListener(CloudEditMode mode) {
		this.mode = mode;
	}

	@Override
	public void onClick(View v) {
		mode.dialog.dismiss();
	}
}
