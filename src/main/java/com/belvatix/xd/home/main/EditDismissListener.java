/*
 * Runs when the shelf's return slide ends. It shows the recently read views again and resets the
 * animated view's translation to zero. It expects the animation to be an ObjectAnimator whose
 * target is a View.
 */
package com.belvatix.xd.home.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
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
		// The slide moved the shelf by a translation while the recent books were gone; with them
		// back, the layout itself puts the shelf there.
		((View) ((ObjectAnimator) animation).getTarget()).setTranslationY(0);
	}
}
