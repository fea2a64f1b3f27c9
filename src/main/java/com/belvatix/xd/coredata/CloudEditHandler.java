/*
 * Applies the result of a cloud delete or rename on the main thread. A worker thread posts a
 * Message, and its what value picks the case. The handler then changes the fragment's list, shows
 * at most one toast, and ends the action mode, so every message it recognises closes the edit bar.
 */
package com.belvatix.xd.coredata;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.ln.wenjianguanli.R;

import java.util.List;
import java.util.Map;

/**
 * Brings the results of the cloud delete and rename back to the main thread: updates the cloud list
 * and leaves the edit mode. A failed call shows a toast.
 */
class CloudEditHandler extends Handler {

	static final int MSG_DELETED = 1;
	static final int MSG_RENAMED = 2;

	private final CloudEditMode mode;

	CloudEditHandler(CloudEditMode mode) {
		// Bound to the main looper, so list and toast calls run on the UI thread whichever thread
		// built the handler.
		super(Looper.getMainLooper());
		this.mode = mode;
	}

	/**
	 * MSG_DELETED: obj the deleted entries (list position -> item), arg1 the number that failed.
	 * MSG_RENAMED: obj the renamed item or null when it failed, arg1 its list position.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		EditModeManager manager = mode.manager;
		boolean failed = false;
		if (msg.what == MSG_DELETED) {
			List<Map.Entry<Integer, FileItem>> deleted = (List<Map.Entry<Integer, FileItem>>) msg.obj;
			for (Map.Entry<Integer, FileItem> entry : deleted) {
				// Entries are removed in the order the sender listed them, so the sender must put
				// higher positions first.
				manager.getFragment().removeItem(entry.getKey(), entry.getValue());
			}
			// One toast covers any number of failures, e.g. arg1 = 3 still shows a single toast.
			failed = msg.arg1 > 0;
		} else if (msg.what == MSG_RENAMED) {
			if (msg.obj != null) {
				manager.getFragment().updateItem(msg.arg1, (FileItem) msg.obj);
			} else {
				failed = true;
			}
		} else {
			// An unknown code leaves the selection, the toast and the action mode untouched.
			return;
		}
		if (failed) {
			Toast.makeText(mode.context, R.string.str_cloud_failed, Toast.LENGTH_SHORT).show();
		}
		if (manager.operation != null) {
			manager.resetSelection();
		}
		manager.finishActionMode();
	}
}
