/*
 * Click handler that only dismisses the given dialog, so the video's file, its playback and the
 * screen stay as they were.
 */
package com.dalderex.reader;

import android.view.View;

import com.belvatix.xd.comm.widget.CustomDialog;

/**
 * Cancel of the video player's delete dialog: closes it and deletes nothing.
 */
class VideoDeleteCancelListener implements View.OnClickListener {

	final XDVideoActivity activity;
	private final CustomDialog dialog;

	VideoDeleteCancelListener(XDVideoActivity activity, CustomDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
