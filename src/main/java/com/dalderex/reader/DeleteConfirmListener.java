/*
 * On confirm it dismisses the dialog first and then asks DataManager to delete the path. On
 * success it broadcasts the deleted path and sends the close message to the activity's handler. On
 * failure it shows a short toast, and the player stays open.
 */
package com.dalderex.reader;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.belvatix.xd.comm.widget.CustomDialog;
import com.belvatix.xd.coredata.DataManager;

/**
 * OK of the music player's delete dialog: deletes the song's file, tells the lists (the same
 * broadcast as the image viewer's) and closes the player, as its close menu does.
 */
class DeleteConfirmListener implements View.OnClickListener {

	final XDMusicActivity activity;
	private final String path;
	private final CustomDialog dialog;

	DeleteConfirmListener(XDMusicActivity activity, String path, CustomDialog dialog) {
		this.activity = activity;
		this.path = path;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (DataManager.getInstance(activity).deleteFile(path)) {
			// The action and the extra key must match what the list screens register for, which is
			// why they are the same strings the image viewer sends.
			Intent intent = new Intent("com.belvatix.remote.image.delete");
			intent.putExtra("com.belvatix.remote_delete.path", path);
			activity.sendBroadcast(intent);
			// Removing queued code-2 messages first means no leftover 2 is handled after code 3.
			activity.handler.removeMessages(2);
			activity.handler.sendEmptyMessage(3);
		} else {
			Toast.makeText(activity.getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
		}
	}
}
