/*
 * Cancel button of the collection rename dialog: it only dismisses the panel's shared dialog.
 */
package com.belvatix.xd.coredata;

import android.view.View;

/**
 * Closes the rename dialog of the collection edit bar.
 */
class RenameCancelCallBack implements View.OnClickListener {

	private final CollectionEditPanel panel;

	RenameCancelCallBack(CollectionEditPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		panel.dialog.dismiss();
	}
}
