/*
 * Confirm button of the cloud rename dialog. It takes the item stored under key in the shared
 * selection and the trimmed text, then calls the remote rename on a new thread because that call
 * can block and throw IOException. The outcome goes back to the cloud handler as MSG_RENAMED.
 */
package com.belvatix.xd.coredata;

import android.os.Message;
import android.view.View;
import android.widget.EditText;

import java.io.IOException;

/**
 * Renames the selected cloud file to the name in the edit box on a worker thread; the handler then
 * updates the item in the list.
 */
class CloudRenameConfirmListener implements View.OnClickListener {

	private final CloudEditMode mode;
	private final EditText edt;
	private final int key;

	CloudRenameConfirmListener(CloudEditMode mode, EditText edt, int key) {
		this.mode = mode;
		this.edt = edt;
		this.key = key;
	}

	@Override
	public void onClick(View v) {
		mode.dialog.dismiss();
		final FileItem item = mode.selectedItems.get(key);
		final String name = edt.getText().toString().trim();
		new Thread(new Runnable() {
			@Override
			public void run() {
				FileItem renamed = null;
				try {
					// The item's name and path change only after rename returns, so a thrown
					// IOException leaves the item as it was.
					String path = mode.vDiskClient.rename(item.getPath(), name);
					item.setName(name);
					item.setPath(path);
					renamed = item;
				} catch (IOException e) {
					renamed = null;
				}
				// arg1 carries key, which the handler uses as the list position for updateItem; a
				// null obj marks the failure.
				Message.obtain(mode.handler, CloudEditHandler.MSG_RENAMED, key, 0, renamed)
						.sendToTarget();
			}
		}).start();
	}
}
