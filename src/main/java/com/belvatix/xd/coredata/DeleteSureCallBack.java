/*
 * Does all its work on the main thread inside the click. Each file is deleted before its media row
 * and list row are touched.
 */
package com.belvatix.xd.coredata;

import android.view.View;
import android.widget.Toast;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deletes the selected files of the list edit bar with their media rows and drops them from the
 * list (in falling list position, so the positions still left stay right), then ends the edit
 * mode.
 */
class DeleteSureCallBack implements View.OnClickListener {

	private final LocalEditPanel panel;

	DeleteSureCallBack(LocalEditPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		panel.dialog.dismiss();
		// A copy: dropping an item from the list clears the selection.
		TreeMap<Integer, FileItem> items = new TreeMap<Integer, FileItem>(Collections.reverseOrder());
		// Reverse order: with positions 2 and 5 selected, 5 is removed first, so position 2 still
		// points at the same row.
		items.putAll(panel.selectedItems);
		for (Map.Entry<Integer, FileItem> entry : items.entrySet()) {
			int key = entry.getKey();
			FileItem item = entry.getValue();
			// The media row and the list row go only when the file delete succeeded; a failure
			// keeps the row and shows a toast naming the item.
			if (panel.fileOperator.delete(item)) {
				panel.fileAccess.deleteByPath(item.getFilePath());
				panel.manager.getFragment().removeItem(key, item);
			} else {
				Toast.makeText(panel.context, "文件" + item.getName() + "删除失败",
						Toast.LENGTH_SHORT).show();
			}
		}
		// Runs after failures too, so the edit mode always ends.
		panel.manager.exitSelection();
	}
}
