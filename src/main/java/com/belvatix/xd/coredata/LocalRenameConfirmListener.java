/*
 * Confirm button of the local rename dialog. The rename runs on the main thread, and the media
 * record and list row change only when it succeeds.
 */
package com.belvatix.xd.coredata;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Renames the one selected item of the local edit bar to the typed name, brings its media record
 * (found by the old path) and its list row up to date, and clears the selection.
 */
class LocalRenameConfirmListener implements View.OnClickListener {

	private final LocalEditMode mode;
	private final EditText edit;
	private final FileItem item;
	/**
	 * Taken before the rename, because rename overwrites the item's paths and the media record is
	 * found by the old one.
	 */
	private final String oldPath;
	private final int position;

	LocalRenameConfirmListener(LocalEditMode mode, EditText edit, FileItem item, String oldPath,
			int position) {
		this.mode = mode;
		this.edit = edit;
		this.item = item;
		this.oldPath = oldPath;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		mode.dialog.dismiss();
		// The raw text is passed; FileOperator trims it and rejects empty names and names with a
		// slash.
		if (mode.fileOperator.rename(item, edit.getText().toString())) {
			mode.fileManager.updateMediaRecord(item, oldPath);
			mode.manager.getFragment().updateItem(position, item);
		} else {
			Toast.makeText(mode.context, "文件" + item.getName() + "重命名失败", Toast.LENGTH_SHORT)
					.show();
		}
		// Cleared on success and failure alike, so the bar leaves its one-item rename state either
		// way.
		mode.selectedItems.clear();
		mode.manager.resetSelection();
	}
}
