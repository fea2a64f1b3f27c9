/*
 * Feeds a list view one plain text row per entry, using the platform's single-line item layout and
 * showing each entry's title.
 */
package com.belvatix.xd.coredata.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvatix.xd.coredata.XDGroupSectionItem;

import java.util.List;

/**
 * One row per group of a list, showing the group's title, for the group chooser.
 */
public class GroupSectionAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	/**
	 * Kept by reference, so later changes to the caller's list show once the adapter is notified.
	 * Entries must be XDGroupSectionItem or getView fails on the cast.
	 */
	private final List groups;

	public GroupSectionAdapter(Context context, List groups) {
		this.inflater = LayoutInflater.from(context);
		this.groups = groups;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view asks for no rows and getItem is never reached.
		return groups == null ? 0 : groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when entries move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no recycled row to reuse.
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1))
				.setText(((XDGroupSectionItem) groups.get(position)).getTitle());
		return convertView;
	}
}
