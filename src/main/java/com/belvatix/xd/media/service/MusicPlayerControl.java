/*
 * Contract that XDMediaPlayerService implements and hands to bound screens through its binder.
 * Screens call it to change playback and to read the playlist, position and tags; updates reach
 * them through the single MusicPlayerListener.
 */
package com.belvatix.xd.media.service;

import java.util.ArrayList;

import com.belvatix.xd.coredata.player.MusicPlayerListener;

/**
 * What a bound screen can ask of the music player service. Times are in milliseconds.
 */
public interface MusicPlayerControl {

	/** Sets the one listener (null for none); it is told the current state at once. */
	void setPlayerListener(MusicPlayerListener listener);

	boolean isPlaying();

	/** Starts the current song, or goes on with it where it was paused. */
	void play();

	void pause();

	/** Goes on after pause. */
	void resume();

	void playNext();

	void playPrevious();

	void playAt(int index);

	void seekTo(int position);

	/** The playlist, as {@link MusicItem}s. */
	ArrayList<MusicItem> getPlayList();

	int getPlayingIndex();

	int getCurrentPosition();

	int getDuration();

	String getTitle();

	String getArtist();
}
