/*
 * Holds a list row's icon and text views so they are looked up once per row view and then reused.
 */
package com.belvatix.xd.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one FileListAdapter row, kept as the row's tag.
 */
class ViewHolder {
	ImageView icon;
	TextView text;
}
