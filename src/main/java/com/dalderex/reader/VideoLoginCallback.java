/*
 * Implements the listener with an empty method, so changes reported by setToken leave the video
 * player as it is.
 */
package com.dalderex.reader;

import com.belvatix.xd.vfs.vdisk.UploadManager;

/**
 * The video player's sign-in listener. The player shows nothing of the sign-in state: it asks
 * the upload manager on each upload.
 */
class VideoLoginCallback implements UploadManager.LoginListener {

	final XDVideoActivity activity;

	VideoLoginCallback(XDVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoginStateChanged(boolean loggedIn) {
	}
}
