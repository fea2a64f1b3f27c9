/*
 * Sign-in listener of the list edit bar; the new state is not read, the panel recomputes its
 * buttons.
 */
package com.belvatix.xd.coredata;

import com.belvatix.xd.vfs.vdisk.UploadManager;

/**
 * Sets the list edit bar's buttons again when the cloud sign-in changes.
 */
class UploadUpdateListener implements UploadManager.LoginListener {

	private final LocalEditPanel panel;

	UploadUpdateListener(LocalEditPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onLoginStateChanged(boolean loggedIn) {
		panel.updateButtons();
	}
}
