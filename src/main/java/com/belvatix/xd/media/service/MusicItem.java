/*
 * Builds a song whose title comes from its file name and whose artist is empty. The player service
 * later overwrites both from the file's tags through setTags.
 */
package com.belvatix.xd.media.service;

import java.io.File;

/**
 * One song of the player's playlist: its file, its place in the list, and the title and artist
 * read from its tags (the file name and "" when it has none).
 */
public class MusicItem implements MediaMetadata {

	private final String path;
	private final int index;
	private String title;
	private String artist = "";

	public MusicItem(String path, int index) {
		this.path = path;
		this.index = index;
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		// Only the last extension is cut: "song.live.mp3" gives "song.live", while ".mp3", whose
		// only dot leads, is kept whole.
		title = dot > 0 ? name.substring(0, dot) : name;
	}

	public String getPath() {
		return path;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getArtist() {
		return artist;
	}

	@Override
	public int getSong() {
		return index;
	}

	/** Takes the tags that are there; null keeps the default. */
	void setTags(String title, String artist) {
		if (title != null && title.length() > 0)
			this.title = title;
		// Unlike an empty title, an empty artist tag does replace the default.
		if (artist != null)
			this.artist = artist;
	}

	@Override
	public String toString() {
		return title;
	}
}
