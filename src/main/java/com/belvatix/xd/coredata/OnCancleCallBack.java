/*
 * Cancel button of the un-collect dialog: it only dismisses the panel's shared dialog.
 */
package com.belvatix.xd.coredata;

import android.view.View;

/**
 * Closes the un-collect question of the collection edit bar.
 */
class OnCancleCallBack implements View.OnClickListener {

	private final CollectionEditPanel panel;

	OnCancleCallBack(CollectionEditPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		panel.dialog.dismiss();
	}
}
