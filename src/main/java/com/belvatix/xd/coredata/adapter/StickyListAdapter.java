/*
 * Builds the grouped media list by handing the shared helper the LIST view mode, and offers it to
 * the sticky list headers widget.
 */
package com.belvatix.xd.coredata.adapter;

import android.content.Context;

import com.belvatix.xd.coredata.ViewMode;
import com.belvatix.xd.fragment.VBaseFrag;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The list form of the media lists, with a sticky header per group.
 */
public class StickyListAdapter extends GridAdapterHelper implements StickyListHeadersAdapter {

	public StickyListAdapter(Context context, VBaseFrag fragment) {
		super(context, fragment, ViewMode.LIST);
	}
}
