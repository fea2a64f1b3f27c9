/*
 * Reaches the image activity through the given delete listener and switches the toolbar between
 * VISIBLE and GONE; with no toolbar it does nothing. Any other visibility, such as INVISIBLE,
 * becomes VISIBLE.
 */
package com.dalderex.reader;

import android.view.View;

/**
 * Tap on a page view rebuilt after a delete: hides the toolbar, or shows it again.
 */
class PictureClickListener implements View.OnClickListener {

	final ImageDeleteClickListener listener;

	PictureClickListener(ImageDeleteClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		XDImageExploreActivity activity = listener.activity;
		if (activity.toolbar != null)
			activity.toolbar.setVisibility(activity.toolbar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
