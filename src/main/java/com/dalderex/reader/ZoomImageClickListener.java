/*
 * Reaches the image activity through the pager adapter and switches the toolbar between VISIBLE
 * and GONE; with no toolbar it does nothing. INVISIBLE also becomes VISIBLE.
 */
package com.dalderex.reader;

import android.view.View;

/**
 * A tap on the shown image hides the toolbar, or shows it again.
 */
class ZoomImageClickListener implements View.OnClickListener {

	final ImagePagerAdapter adapter;

	ZoomImageClickListener(ImagePagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		XDImageExploreActivity activity = adapter.activity;
		if (activity.toolbar != null)
			activity.toolbar.setVisibility(activity.toolbar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
