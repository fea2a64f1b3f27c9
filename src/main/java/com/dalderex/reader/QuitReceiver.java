/*
 * Finishes the music activity on every intent it receives, without looking at the action or the
 * extras.
 */
package com.dalderex.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives "music_quit": closes the music screen.
 */
class QuitReceiver extends BroadcastReceiver {

	final XDMusicActivity activity;

	QuitReceiver(XDMusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
