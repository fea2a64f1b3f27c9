/*
 * Click handler that only finishes the music activity it was built with; it does nothing to the
 * playback itself.
 */
package com.dalderex.reader;

import android.view.View;

/**
 * The music player's back arrow: closes the screen; the music plays on in the service.
 */
class BackClickListener implements View.OnClickListener {

	final XDMusicActivity activity;

	BackClickListener(XDMusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
