/*
 * Click handler that calls closeWithFade on the choice activity and passes on no choice of its
 * own.
 */
package com.dalderex.reader;

import android.view.View;

/**
 * A tap outside the group list closes the chooser without a choice.
 */
class RootClickListener implements View.OnClickListener {

	private final XDChoiceActivity activity;

	RootClickListener(XDChoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeWithFade();
	}
}
