/*
 * Receives the messages the local delete thread posts and acts on them in order on the UI thread.
 */
package com.belvatix.xd.coredata;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Brings the list up to date on the main thread as the local edit bar's delete goes on: a deleted
 * item leaves the list, a failure is shown, and the end closes the progress and the edit mode.
 */
class LocalEditHandler extends Handler {

	private final LocalEditMode mode;

	LocalEditHandler(LocalEditMode mode) {
		// The main looper keeps list and dialog changes on the UI thread.
		super(Looper.getMainLooper());
		this.mode = mode;
	}

	@Override
	public void handleMessage(Message msg) {
		// null for the done message, which does not use it.
		FileItem item = (FileItem) msg.obj;
		if (msg.what == mode.msgItemDeleted) {
			// arg1 is the list position sent by the delete thread.
			mode.manager.getFragment().removeItem(msg.arg1, item);
		} else if (msg.what == mode.msgDeleteFailed) {
			Toast.makeText(mode.context, "文件" + item.getName() + "删除失败", Toast.LENGTH_SHORT)
					.show();
		} else if (msg.what == mode.msgDeleteDone) {
			mode.progressDialog.dismiss();
			mode.manager.exitSelection();
		}
	}
}
