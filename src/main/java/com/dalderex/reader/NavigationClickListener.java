/*
 * Shared back handler that finishes whichever activity it was given, so any screen can use it.
 */
package com.dalderex.reader;

import android.app.Activity;
import android.view.View;

/**
 * The toolbar's back arrow: closes the screen.
 */
class NavigationClickListener implements View.OnClickListener {

	private final Activity activity;

	NavigationClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
