package com.belvatix.xd.coredata.callback;

import android.content.Context;

import com.belvatix.xd.coredata.FileItem;
import com.belvatix.xd.coredata.holder.MediaRecord;

/**
 * A media list page that draws its own row icons.
 */
public interface FragmentInfoProvider {
	/**
	 * Sets the icon of the row for item.
	 */
	void bindItemView(Context context, MediaRecord mediaRecord, FileItem item, int listType,
			int viewMode);
}
