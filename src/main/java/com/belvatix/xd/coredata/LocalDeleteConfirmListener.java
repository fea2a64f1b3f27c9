/*
 * Confirm button of the local delete dialog. The dialogs change on the main thread, the deletes
 * run on a new thread, and results travel back through the mode's handler.
 */
package com.belvatix.xd.coredata;

import android.os.Message;
import android.view.View;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deletes the selected files and folders of the local edit bar on a background thread. The handler
 * is told of each deleted item (in falling list position, so the positions still left stay
 * right), of each failure, and of the end.
 */
class LocalDeleteConfirmListener implements View.OnClickListener {

	private final LocalEditMode mode;

	LocalDeleteConfirmListener(LocalEditMode mode) {
		this.mode = mode;
	}

	@Override
	public void onClick(View v) {
		mode.dialog.dismiss();
		// Shown before the thread starts; only the done message closes it.
		mode.progressDialog.show();
		// A copy: dropping an item from the list clears the selection.
		final TreeMap<Integer, FileItem> items = new TreeMap<Integer, FileItem>(
				Collections.reverseOrder());
		// Reverse order: with positions 1 and 4 selected, 4 is reported first, so 1 is still right
		// when its turn comes.
		items.putAll(mode.selectedItems);
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (Map.Entry<Integer, FileItem> entry : items.entrySet()) {
					int key = entry.getKey();
					FileItem item = entry.getValue();
					// One message per item, whether it succeeded or failed.
					int what = mode.deleteRecursively(item) ? mode.msgItemDeleted : mode.msgDeleteFailed;
					// arg1 is the list position, obj the item for the removal or the toast.
					mode.handler.sendMessage(Message.obtain(mode.handler, what, key, 0, item));
				}
				// Sent after every item message to the same handler, so it is handled last.
				mode.handler.sendEmptyMessage(mode.msgDeleteDone);
			}
		}).start();
	}
}
