/*
 * Passes the bar's progress to setBrightness only when the user drags it, so setting the progress
 * from code does not feed back. The value is passed on in the bar's own range.
 */
package com.dalderex.reader;

import android.widget.SeekBar;

/**
 * The video player's brightness bar: a drag sets the brightness.
 */
class LightSeekListener implements SeekBar.OnSeekBarChangeListener {

	final XDVideoActivity activity;

	LightSeekListener(XDVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser)
			activity.volumeManager.setBrightness(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
