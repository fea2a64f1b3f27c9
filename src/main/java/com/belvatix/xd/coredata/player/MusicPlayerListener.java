/*
 * The music player service reports song, playlist, play state and cover changes through these
 * callbacks. A screen can then keep its player controls current.
 */
package com.belvatix.xd.coredata.player;

import android.graphics.Bitmap;

import com.belvatix.xd.media.service.MusicItem;

/**
 * Told by the music player service what it plays. Calls come on the main thread.
 */
public interface MusicPlayerListener {

	/** Another song was loaded. */
	void onSongChanged(MusicItem song);

	/** The playlist was set; hasPlaylist is false for an empty one. */
	void onPlaylistChanged(boolean hasPlaylist);

	void onPlayStateChanged(boolean isPlaying);

	/** The current song's cover, or null when it has none. */
	void onCoverLoaded(Bitmap bitmap);
}
