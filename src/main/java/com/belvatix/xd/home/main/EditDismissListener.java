package com.belvatix.xd.home.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * When the shelf has slid back after editing, the recently read books show again.
 */
class EditDismissListener extends AnimatorListenerAdapter {

	final _BookFrag frag;

	EditDismissListener(_BookFrag frag) {
		this.frag = frag;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		frag.nearlyParentView.setVisibility(View.VISIBLE);
	}
}
