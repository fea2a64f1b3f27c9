/*
 * The page sends these calls up as the user picks items. A long press calls clearAllSelection
 * before startEditMode, so each edit mode starts empty.
 */
package com.belvatix.xd.coredata.callback;

import com.belvatix.xd.coredata.FileItem;

/**
 * What a list page tells the edit manager when items are picked.
 */
public interface ItemInteraction {
	/** Adds the item at position to the selection, or removes it when it is there. */
	void toggleItem(int position, FileItem file);

	/** A long press started edit mode. */
	void startEditMode();

	void clearAllSelection();
}
