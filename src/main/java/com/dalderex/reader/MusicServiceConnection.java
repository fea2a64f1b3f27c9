/*
 * Links the bind result to the music activity. On connect it unwraps the binder into the service
 * and makes the activity its listener. On disconnect it clears playerService. Code using
 * playerService must therefore allow for null, both before the connection and after the service
 * goes away.
 */
package com.dalderex.reader;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.belvatix.xd.media.service.XDMediaPlayerService;

/**
 * Binds the music screen to the player service: sets playerService and makes the screen the
 * service's listener, which tells it the playlist, the song and the play state at once.
 */
class MusicServiceConnection implements ServiceConnection {

	final XDMusicActivity activity;

	MusicServiceConnection(XDMusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The cast requires the service to return an XDMediaPlayerService.PlayerBinder; any other
		// binder throws ClassCastException here.
		activity.playerService = ((XDMediaPlayerService.PlayerBinder) service).getService();
		activity.playerService.setPlayerListener(activity);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.playerService = null;
	}
}
