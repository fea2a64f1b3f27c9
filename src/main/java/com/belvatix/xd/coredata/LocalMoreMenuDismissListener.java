/*
 * Dismiss listener of the local "more" popup; it only asks the mode to refresh its buttons.
 */
package com.belvatix.xd.coredata;

import android.support.v7.widget.PopupMenu;

/**
 * When the "more" popup of the local edit bar closes, the bar's buttons are set for the selection
 * the popup's action left.
 */
class LocalMoreMenuDismissListener implements PopupMenu.OnDismissListener {

	private final LocalEditMode mode;

	LocalMoreMenuDismissListener(LocalEditMode mode) {
		this.mode = mode;
	}

	@Override
	public void onDismiss(PopupMenu menu) {
		mode.updateButtons();
	}
}
