/*
 * Sign-in listener of the collection edit bar; the new state is not read, the panel recomputes its
 * buttons.
 */
package com.belvatix.xd.coredata;

import com.belvatix.xd.vfs.vdisk.UploadManager;

/**
 * Sets the collection edit bar's buttons again when the cloud sign-in changes.
 */
class UploadListener implements UploadManager.LoginListener {

	private final CollectionEditPanel panel;

	UploadListener(CollectionEditPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onLoginStateChanged(boolean loggedIn) {
		panel.updateButtons();
	}
}
