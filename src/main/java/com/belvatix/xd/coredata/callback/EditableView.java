/*
 * Lets the edit manager work on a list page. The manager hands it an ItemInteraction to report
 * picks through. It then changes, removes or redraws rows by index, and clears or fills the
 * selection.
 */
package com.belvatix.xd.coredata.callback;

import com.belvatix.xd.coredata.FileItem;
import com.belvatix.xd.coredata.FragmentType;

/**
 * A list page whose items can be picked and edited; the edit manager drives it.
 */
public interface EditableView {
	FragmentType getFragmentType();

	void setInteraction(ItemInteraction interaction);

	/** Replaces the item at index and redraws. */
	void updateItem(int index, FileItem file);

	/** Drops the item at index from the list. */
	void removeItem(int index, FileItem file);

	void updateViews();

	/** Leaves multi-select mode. */
	void exitMultiSelect();

	/** Selects every item. */
	void notifyAllItems();

	/** Clears every check mark. */
	void notifyAdapters();
}
