/*
 * Implements the listener with an empty method, so changes reported by setToken leave the image
 * viewer as it is.
 */
package com.dalderex.reader;

import com.belvatix.xd.vfs.vdisk.UploadManager;

/**
 * The image viewer's sign-in listener. The viewer shows nothing of the sign-in state: it asks
 * the upload manager on each upload.
 */
class UploadCallback implements UploadManager.LoginListener {

	final XDImageExploreActivity activity;

	UploadCallback(XDImageExploreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoginStateChanged(boolean loggedIn) {
	}
}
