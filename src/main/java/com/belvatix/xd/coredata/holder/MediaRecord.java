/*
 * A plain holder whose single public field is the row's icon view.
 */
package com.belvatix.xd.coredata.holder;

import android.widget.ImageView;

/**
 * Views of one media list row, kept as the row's tag.
 */
public class MediaRecord {
	public ImageView icon;
}
