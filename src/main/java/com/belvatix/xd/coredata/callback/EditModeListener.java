/*
 * Gives the edit manager what it needs from its host screen: a context, starting an action mode
 * from a callback, leaving edit mode, and the bottom panel.
 */
package com.belvatix.xd.coredata.callback;

import android.content.Context;
import android.view.ActionMode;
import android.view.View;

/**
 * The screen that hosts edit mode: it shows the action mode and the bottom edit panel.
 */
public interface EditModeListener {
	Context getContext();

	ActionMode startEditActionMode(ActionMode.Callback callback);

	void stopEditMode();

	/** Shows the edit panel's view. */
	void setEditView(View v);
}
