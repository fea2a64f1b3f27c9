/*
 * Each callback removes queued code-1 messages before sending, so a repeated onPrepared leaves at
 * most one code 1 queued from here. On completion, code 2 is sent while no code 1 is left queued.
 */
package com.dalderex.reader;

import com.belvatix.xd.coredata.XDVideoOperatorKernel;

/**
 * Starts the video player's progress refresh (code 1) once the video is ready; at its end stops
 * it and shows the thumbnail and the play icon (code 2).
 */
class VideoPlayerListener implements XDVideoOperatorKernel.OnVideoListener {

	final XDVideoActivity activity;

	VideoPlayerListener(XDVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared() {
		activity.handler.removeMessages(1);
		activity.handler.sendEmptyMessage(1);
	}

	@Override
	public void onCompletion() {
		activity.handler.removeMessages(1);
		activity.handler.sendEmptyMessage(2);
	}
}
