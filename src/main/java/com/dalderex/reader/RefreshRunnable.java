/*
 * The first run sets a FileListAdapter over the activity's fileItems, and later runs only notify
 * that adapter, so fileItems must stay the same list and be changed in place. It then reloads
 * pathList from fileSystem, shows it in the path bar and sets the root name.
 */
package com.dalderex.reader;

import com.belvatix.xd.adapter.FileListAdapter;

import java.util.ArrayList;

/**
 * Shows the folder picker's current items, path bar and root name. Runs on the main thread.
 */
class RefreshRunnable implements Runnable {

	private final XDMoveToActivity activity;

	RefreshRunnable(XDMoveToActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.listView.getAdapter() == null) {
			activity.listView.setAdapter(new FileListAdapter(activity, (ArrayList) activity.fileItems));
		} else {
			((FileListAdapter) activity.listView.getAdapter()).notifyDataSetChanged();
		}
		activity.pathList = activity.fileSystem.getPathList();
		activity.showPartners(activity.pathList);
		activity.rootTextView.setText(activity.rootName);
	}
}
