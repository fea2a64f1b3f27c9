/*
 * Implements the listener with an empty method, so changes reported by setToken leave the music
 * screen as it is.
 */
package com.dalderex.reader;

import com.belvatix.xd.vfs.vdisk.UploadManager;

/**
 * The music player's sign-in listener. The player shows nothing of the sign-in state: it asks
 * the upload manager on each upload.
 */
class LoginCallback implements UploadManager.LoginListener {

	final XDMusicActivity activity;

	LoginCallback(XDMusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoginStateChanged(boolean loggedIn) {
	}
}
