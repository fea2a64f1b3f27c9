/*
 * Confirm button of the collection rename dialog. The whole rename runs on the main thread through
 * the panel's session.
 */
package com.belvatix.xd.coredata;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Renames the one selected entry of the collection edit bar in the collection (the file on
 * storage keeps its name), brings its list row up to date and clears the selection.
 */
class RenameSureCallBack implements View.OnClickListener {

	private final CollectionEditPanel panel;
	private final EditText edit;
	private final FileItem item;
	private final int position;

	RenameSureCallBack(CollectionEditPanel panel, EditText edit, FileItem item, int position) {
		this.panel = panel;
		this.edit = edit;
		this.item = item;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		panel.dialog.dismiss();
		// The text is trimmed here, so " A " is passed as "A".
		if (panel.vfsSession.rename(item, edit.getText().toString().trim())) {
			panel.manager.getFragment().updateItem(position, item);
		} else {
			Toast.makeText(panel.context, "文件" + item.getName() + "重命名失败", Toast.LENGTH_SHORT).show();
		}
		// Cleared whether or not the rename succeeded.
		panel.selectedItems.clear();
		panel.manager.resetSelection();
	}
}
