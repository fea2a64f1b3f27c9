/*
 * A FrameLayout that shows or hides its last child by visibility according to the expanded flag.
 * The state is applied at inflation and on every expand or collapse. With fewer than two children
 * nothing is ever hidden, so a lone child cannot be taken for the panel.
 */
package com.belvatix.xd.comm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layout whose last child is a panel over the others, shown when expanded and hidden when
 * collapsed. It starts collapsed.
 */
public class XDSlidingUpPanelLayout extends FrameLayout {
	private boolean expanded = false;

	public XDSlidingUpPanelLayout(Context context) {
		super(context);
	}

	public XDSlidingUpPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Applies the starting collapsed state once the children exist, so the panel starts
		// hidden.
		showPanel(expanded);
	}

	public boolean isPanelExpanded() {
		return expanded;
	}

	public void expandPanel() {
		expanded = true;
		showPanel(true);
	}

	public void collapsePanel() {
		expanded = false;
		showPanel(false);
	}

	private void showPanel(boolean show) {
		if (getChildCount() > 1) {
			// GONE rather than INVISIBLE, so the hidden panel takes no layout space and receives
			// no touches.
			getChildAt(getChildCount() - 1).setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
}
