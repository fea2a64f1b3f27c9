/*
 * Dismisses the dialog, then makes a folder with the trimmed text through the activity's
 * fileSystem and refreshes the list on success. A false result shows a toast with the name. Empty
 * or duplicate names are handled by whatever createFolder returns.
 */
package com.dalderex.reader;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * OK of the folder picker's new-folder dialog: makes the folder in the open one and lists it again.
 */
class DialogSureListener implements View.OnClickListener {

	private final XDMoveToActivity activity;
	private final EditText nameEdit;

	DialogSureListener(XDMoveToActivity activity, EditText nameEdit) {
		this.activity = activity;
		this.nameEdit = nameEdit;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		// trim drops leading and trailing spaces, so " photos " becomes "photos".
		String name = nameEdit.getText().toString().trim();
		if (activity.fileSystem.createFolder(name)) {
			activity.fileSystem.refresh();
		} else {
			Toast.makeText(activity, "无法创建文件夹" + name, Toast.LENGTH_SHORT).show();
		}
	}
}
