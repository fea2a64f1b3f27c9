/*
 * Click handler that only dismisses the given dialog, so the song's file, its playback and the
 * screen stay as they were.
 */
package com.dalderex.reader;

import android.view.View;

import com.belvatix.xd.comm.widget.CustomDialog;

/**
 * Cancel of the music player's delete dialog: closes it and deletes nothing.
 */
class MusicDeleteCancelListener implements View.OnClickListener {

	final XDMusicActivity activity;
	private final CustomDialog dialog;

	MusicDeleteCancelListener(XDMusicActivity activity, CustomDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
