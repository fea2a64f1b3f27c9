/*
 * Dismiss listener of the list edit bar's "more" popup; it only asks the panel to refresh its
 * buttons.
 */
package com.belvatix.xd.coredata;

import android.support.v7.widget.PopupMenu;

/**
 * When the "more" popup of the list edit bar closes, the bar's buttons are set for the selection
 * the popup's action left.
 */
class PopupDismissListener implements PopupMenu.OnDismissListener {

	private final LocalEditPanel panel;

	PopupDismissListener(LocalEditPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onDismiss(PopupMenu menu) {
		panel.updateButtons();
	}
}
