/*
 * Acts only on ACTION_UP and uses the control bar's visibility as the toggle state. When the bar
 * is visible it hides the bar, the toolbar and the brightness-volume panel. Otherwise it shows the
 * bar and the toolbar but never the panel, which this listener only ever hides. Returning false
 * also lets down and move events reach the view.
 */
package com.dalderex.reader;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the video shows the toolbar and the control bar, or hides them (and the brightness
 * and volume panel). The touch is not consumed, so the view's click still follows.
 */
class VideoTouchListener implements View.OnTouchListener {

	final XDVideoActivity activity;

	VideoTouchListener(XDVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (activity.controlBar.getVisibility() == View.VISIBLE) {
				activity.controlBar.setVisibility(View.GONE);
				activity.toolbar.setVisibility(View.GONE);
				activity.lightVoiceControl.setVisibility(View.GONE);
			} else {
				activity.controlBar.setVisibility(View.VISIBLE);
				activity.toolbar.setVisibility(View.VISIBLE);
			}
		}
		return false;
	}
}
