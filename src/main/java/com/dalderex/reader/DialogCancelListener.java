/*
 * Dismisses whatever dialog the activity's dialog field holds when the tap happens, not one fixed
 * at construction.
 */
package com.dalderex.reader;

import android.view.View;

/**
 * Cancel of the folder picker's new-folder dialog: only closes it.
 */
class DialogCancelListener implements View.OnClickListener {

	private final XDMoveToActivity activity;

	DialogCancelListener(XDMoveToActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
