/*
 * Reuses FileListAdapter's drawing for the left page's items unchanged and only keeps a reference
 * to its _LeftFrag.
 */
package com.belvatix.xd.home.main;

import android.content.Context;

import com.belvatix.xd.adapter.FileListAdapter;

import java.util.ArrayList;

/**
 * The left page's shortcut grid: an icon and a name per shortcut, as in the main page's grid.
 */
class LeftAdapter extends FileListAdapter {

	final _LeftFrag frag;

	LeftAdapter(_LeftFrag frag, Context context, ArrayList items) {
		super(context, items);
		this.frag = frag;
	}
}
