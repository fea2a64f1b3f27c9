/*
 * Click handler that only calls finish on the video activity it was built with.
 */
package com.dalderex.reader;

import android.view.View;

/**
 * The video player's back arrow: closes the screen.
 */
class VideoBackListener implements View.OnClickListener {

	final XDVideoActivity activity;

	VideoBackListener(XDVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
