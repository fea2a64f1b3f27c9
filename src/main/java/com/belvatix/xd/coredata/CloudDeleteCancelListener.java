/*
 * Button listener for the cancel choice of CloudEditMode's delete dialog; it only dismisses the
 * mode's dialog and leaves selectedItems untouched.
 */
package com.belvatix.xd.coredata;

import android.view.View;

/**
 * Closes the cloud delete dialog and keeps the selection.
 */
class CloudDeleteCancelListener implements View.OnClickListener {

	private final CloudEditMode mode;

	CloudDeleteCancelListener(CloudEditMode mode) {
		this.mode = mode;
	}

	@Override
	public void onClick(View v) {
		mode.dialog.dismiss();
	}
}
