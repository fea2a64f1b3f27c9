/*
 * Read-only view of a playing song that the music screen receives; MusicItem implements it.
 */
package com.belvatix.xd.media.service;

/**
 * What the music screen shows of a song: title, artist and its place in the playlist.
 */
public interface MediaMetadata {

	String getTitle();

	String getArtist();

	/** The song's index in the player's playlist. */
	int getSong();
}
