/*
 * Click handler that only dismisses the dialog it was given, leaving the image, the file and the
 * viewer's state as they were.
 */
package com.dalderex.reader;

import android.view.View;

import com.belvatix.xd.comm.widget.CustomDialog;

/**
 * Cancel of the image viewer's delete dialog: closes it and deletes nothing.
 */
class DeleteCancelListener implements View.OnClickListener {

	final XDImageExploreActivity activity;
	private final CustomDialog dialog;

	DeleteCancelListener(XDImageExploreActivity activity, CustomDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
