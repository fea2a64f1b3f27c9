/*
 * OK button of the local edit bar's not-signed-in dialog; it only dismisses the dialog it was
 * given.
 */
package com.belvatix.xd.coredata;

import android.view.View;

import com.belvatix.xd.comm.widget.CustomDialog;

/**
 * Closes the not-signed-in reminder of the local edit bar.
 */
class NotLoginDialogListener implements View.OnClickListener {

	private final CustomDialog dialog;

	NotLoginDialogListener(LocalEditMode mode, CustomDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
