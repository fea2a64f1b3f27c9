/*
 * When the user confirms, closes the dialog, copies the selection and deletes each item's path
 * through the mode's vDiskClient on a new thread. The worker then sends one MSG_DELETED message to
 * the mode's handler.
 */
package com.belvatix.xd.coredata;

import android.os.Message;
import android.view.View;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Deletes the selected cloud files on a worker thread; the handler then drops them from the list.
 */
class CloudDeleteConfirmListener implements View.OnClickListener {

	private final CloudEditMode mode;

	CloudDeleteConfirmListener(CloudEditMode mode) {
		this.mode = mode;
	}

	@Override
	public void onClick(View v) {
		mode.dialog.dismiss();
		// The entries are copied before the thread starts, so later changes to selectedItems on
		// the UI thread do not reach the worker.
		final List<Map.Entry<Integer, FileItem>> selection = new ArrayList<Map.Entry<Integer, FileItem>>();
		for (Map.Entry<Integer, FileItem> entry : mode.selectedItems.entrySet()) {
			selection.add(new AbstractMap.SimpleEntry<Integer, FileItem>(entry));
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Map.Entry<Integer, FileItem>> deleted = new ArrayList<Map.Entry<Integer, FileItem>>();
				int failed = 0;
				for (Map.Entry<Integer, FileItem> entry : selection) {
					try {
						mode.vDiskClient.delete(entry.getValue().getPath());
						deleted.add(entry);
					} catch (IOException e) {
						// A failure is counted and skipped, and the remaining items are still
						// tried.
						failed++;
					}
				}
				// arg1 carries the failure count and obj the deleted position-to-item entries.
				// Three selected items with one failure give arg1 1 and two entries.
				Message.obtain(mode.handler, CloudEditHandler.MSG_DELETED, failed, 0, deleted)
						.sendToTarget();
			}
		}).start();
	}
}
