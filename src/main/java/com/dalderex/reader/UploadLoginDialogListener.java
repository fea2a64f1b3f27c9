/*
 * Click handler that only dismisses the given reminder dialog; it starts no sign-in and no upload.
 */
package com.dalderex.reader;

import android.view.View;

import com.belvatix.xd.comm.widget.CustomDialog;

/**
 * OK of the music player's "not signed in" reminder: closes it.
 */
class UploadLoginDialogListener implements View.OnClickListener {

	final XDMusicActivity activity;
	private final CustomDialog dialog;

	UploadLoginDialogListener(XDMusicActivity activity, CustomDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
