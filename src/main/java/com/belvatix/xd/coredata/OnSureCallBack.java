/*
 * Confirm button of the un-collect dialog. It runs on the main thread with no failure path shown:
 * one session call, then the list rows.
 */
package com.belvatix.xd.coredata;

import android.view.View;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * Un-collects the selected entries of the collection edit bar: they leave the collection and the
 * list (in falling list position), the files stay on storage. Then the edit mode ends.
 */
class OnSureCallBack implements View.OnClickListener {

	private final CollectionEditPanel panel;

	OnSureCallBack(CollectionEditPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		panel.dialog.dismiss();
		// A copy: dropping an item from the list may clear the selection.
		TreeMap<Integer, FileItem> items = new TreeMap<Integer, FileItem>(Collections.reverseOrder());
		items.putAll(panel.selectedItems);
		// All entries leave the collection in one call before any list row is touched.
		panel.vfsSession.remove(items.values());
		// Highest position first, e.g. 7 before 3, so the lower positions still match their rows.
		for (Map.Entry<Integer, FileItem> entry : items.entrySet()) {
			panel.manager.getFragment().removeItem(entry.getKey(), entry.getValue());
		}
		panel.manager.exitSelection();
	}
}
