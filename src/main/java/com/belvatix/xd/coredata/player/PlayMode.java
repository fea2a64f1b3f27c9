/*
 * Chooses which song the player moves to after the current one ends.
 */
package com.belvatix.xd.coredata.player;

/**
 * How the music player goes on after a song: the whole list in order (starting over after the
 * last one), a random song, or the same song again.
 */
public enum PlayMode {
	ORDER, RANDOM, ONE_SONG_CIRCLE
}
