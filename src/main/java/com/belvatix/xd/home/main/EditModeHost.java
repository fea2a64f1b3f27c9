/*
 * Commands that XDHome sends to whichever page is in edit mode: leave it, select or deselect all,
 * delete the selection.
 */
package com.belvatix.xd.home.main;

/**
 * A home page with an edit mode that XDHome drives from its action mode and its delete button.
 */
interface EditModeHost {

	void exitEditMode();

	void selectAll();

	void deselectAll();

	/** Asks to delete the selected items. */
	void deleteSelected();
}
