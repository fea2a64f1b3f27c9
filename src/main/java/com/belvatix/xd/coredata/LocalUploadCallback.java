/*
 * Sign-in listener of the local edit bar; the new state is not read, the mode recomputes its
 * buttons.
 */
package com.belvatix.xd.coredata;

import com.belvatix.xd.vfs.vdisk.UploadManager;

/**
 * Sets the local edit bar's buttons again when the cloud sign-in changes.
 */
class LocalUploadCallback implements UploadManager.LoginListener {

	private final LocalEditMode mode;

	LocalUploadCallback(LocalEditMode mode) {
		this.mode = mode;
	}

	@Override
	public void onLoginStateChanged(boolean loggedIn) {
		mode.updateButtons();
	}
}
