/*
 * Cancel button of the delete dialog: it only dismisses the panel's shared dialog.
 */
package com.belvatix.xd.coredata;

import android.view.View;

/**
 * Closes the delete dialog of the list edit bar and keeps the selection.
 */
class DeleteCancelCallBack implements View.OnClickListener {

	private final LocalEditPanel panel;

	DeleteCancelCallBack(LocalEditPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		panel.dialog.dismiss();
	}
}
