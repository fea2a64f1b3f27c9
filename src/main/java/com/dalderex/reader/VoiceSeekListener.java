/*
 * Passes the bar's progress to setVolume only when the user drags it, so setting the progress from
 * code does not feed back. The value is passed on in the bar's own range.
 */
package com.dalderex.reader;

import android.widget.SeekBar;

/**
 * The video player's volume bar: a drag sets the volume.
 */
class VoiceSeekListener implements SeekBar.OnSeekBarChangeListener {

	final XDVideoActivity activity;

	VoiceSeekListener(XDVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser)
			activity.volumeManager.setVolume(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
