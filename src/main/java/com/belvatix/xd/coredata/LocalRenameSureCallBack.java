/*
 * Confirm button of the list edit bar's rename dialog. The rename runs on the main thread, and the
 * media record and list row change only when it succeeds.
 */
package com.belvatix.xd.coredata;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Renames the one selected file of the list edit bar to the typed name, brings its media record
 * (found by the old path) and its list row up to date, and clears the selection.
 */
class LocalRenameSureCallBack implements View.OnClickListener {

	private final LocalEditPanel panel;
	private final EditText edit;
	private final FileItem item;
	/**
	 * Taken before the rename, because rename overwrites the item's paths and the media record is
	 * found by the old one.
	 */
	private final String oldPath;
	private final int position;

	LocalRenameSureCallBack(LocalEditPanel panel, EditText edit, FileItem item, String oldPath,
			int position) {
		this.panel = panel;
		this.edit = edit;
		this.item = item;
		this.oldPath = oldPath;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		panel.dialog.dismiss();
		// The raw text is passed; FileOperator trims it and rejects empty names and names with a
		// slash.
		if (panel.fileOperator.rename(item, edit.getText().toString())) {
			panel.fileAccess.updateMediaRecord(item, oldPath);
			panel.manager.getFragment().updateItem(position, item);
		} else {
			Toast.makeText(panel.context, "文件" + item.getName() + "重命名失败", Toast.LENGTH_SHORT)
					.show();
		}
		// Cleared on success and failure alike.
		panel.selectedItems.clear();
		panel.manager.resetSelection();
	}
}
