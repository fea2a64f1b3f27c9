/*
 * Cancel button of the list edit bar's rename dialog: it only dismisses the panel's shared dialog.
 */
package com.belvatix.xd.coredata;

import android.view.View;

/**
 * Closes the rename dialog of the list edit bar.
 */
class LocalRenameCancelCallBack implements View.OnClickListener {

	private final LocalEditPanel panel;

	LocalRenameCancelCallBack(LocalEditPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		panel.dialog.dismiss();
	}
}
