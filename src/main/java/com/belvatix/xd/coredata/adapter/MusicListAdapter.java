/*
 * Lists songs as single text rows, each showing the song object's string form. The row at
 * playingIndex gets a different colour from the rest. The caller sets the index and then notifies
 * the adapter for the colours to change.
 */
package com.belvatix.xd.coredata.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The music player's playlist panel: one row per song, the playing one in another colour.
 */
public class MusicListAdapter extends BaseAdapter {

	private final Context context;
	private final List songs;
	/**
	 * -1 means no song is playing, so no row matches and every row is dark grey.
	 */
	private int playingIndex = -1;

	public MusicListAdapter(Context context, List songs) {
		this.context = context;
		this.songs = songs;
	}

	/**
	 * Only stores the index; rows repaint on their next getView, so callers notify the adapter
	 * afterwards.
	 */
	public void setPlayingIndex(int index) {
		playingIndex = index;
	}

	@Override
	public int getCount() {
		return songs == null ? 0 : songs.size();
	}

	@Override
	public Object getItem(int position) {
		return songs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		// The cast holds because the built-in single-line item layout's root is a TextView.
		if (view == null)
			view = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		view.setText(String.valueOf(songs.get(position)));
		// Set on every bind, because a recycled row otherwise keeps the colour of the song it
		// showed before.
		view.setTextColor(position == playingIndex ? 0xFF2196F3 : Color.DKGRAY);
		return view;
	}
}
