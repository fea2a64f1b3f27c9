/*
 * Base list adapter that reads the fragment's item and group lists anew on each call, so the
 * fragment owns the data and this class keeps only the check marks and the choice flag. Headers
 * come from getHeaderId, which maps a position into the group list. Each row is filled with name,
 * size and time, given a type icon, and then handed to the fragment to bind if it implements
 * FragmentInfoProvider.
 */
package com.belvatix.xd.coredata.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.a.thumbs.SizeFormat;
import com.belvatix.a.thumbs.ThumbnailLoader;
import com.belvatix.xd.coredata.FileItem;
import com.belvatix.xd.coredata.ViewMode;
import com.belvatix.xd.coredata.XDGroupSectionItem;
import com.belvatix.xd.coredata.callback.FragmentInfoProvider;
import com.belvatix.xd.coredata.holder.MediaRecord;
import com.belvatix.xd.fragment.VBaseFrag;
import com.ln.wenjianguanli.R;

import java.util.HashSet;
import java.util.List;

/**
 * Base of the adapters of the media lists. It shows the fragment's items as they are at each
 * notifyDataSetChanged, with a header per group of the fragment's group list, a check mark per
 * row while a choice is going on, and the row icon bound by the fragment.
 */
public class GridAdapterHelper extends BaseAdapter {

	protected final Context context;
	protected final VBaseFrag fragment;
	protected final ViewMode viewMode;
	private final LayoutInflater inflater;
	/**
	 * List positions, not items, so the marks follow the position if the rows under them change.
	 */
	private final HashSet<Integer> checked = new HashSet<Integer>();
	/**
	 * Lets refreshIcon be called from loader threads.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Decides whether rows show the check tag at all.
	 */
	private boolean choiceMode = false;

	public GridAdapterHelper(Context context, VBaseFrag fragment, ViewMode viewMode) {
		this.context = context;
		this.fragment = fragment;
		this.viewMode = viewMode;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		List items = fragment.getItems();
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Reads the fragment's current list, so the position must be under getCount.
		return fragment.getItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Starts the choice if none is going on, and flips the row's check mark. */
	public void toggleChecked(int position) {
		choiceMode = true;
		// remove returns false when the position was not checked, and only then is it added; two
		// taps on row 3 leave it unchecked.
		if (!checked.remove(position)) {
			checked.add(position);
		}
		notifyDataSetChanged();
	}

	/** Clears the check marks; the choice goes on. */
	public void clearChecked() {
		// choiceMode stays true, so every row still shows an empty tag.
		checked.clear();
		notifyDataSetChanged();
	}

	/** Ends the choice: no row shows a check mark any more. */
	public void exitChoiceMode() {
		choiceMode = false;
		checked.clear();
		notifyDataSetChanged();
	}

	/** Redraws the rows once a thumbnail has been loaded; may be called from any thread. */
	public void refreshIcon(FileItem item, Bitmap bitmap) {
		// Posted to the main thread; the whole list is redrawn.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * Index of the group that holds the position: the last group whose first position (its id) is
	 * not after it. Without groups every row is in group 0.
	 */
	public long getHeaderId(int position) {
		// Groups are expected in rising order of first position; the loop stops at the first group
		// that starts after the position.
		List groups = fragment.getGroupList();
		long id = 0;
		if (groups != null) {
			for (int i = 0; i < groups.size(); i++) {
				if (((XDGroupSectionItem) groups.get(i)).getId() <= position) {
					// E.g. groups starting at 0, 4 and 9: position 6 passes 0 and 4, stops at 9,
					// and gives index 1.
					id = i;
				} else {
					break;
				}
			}
		}
		return id;
	}

	/** The group's title; a tap on it is handled by the list view's header listener. */
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// A recycled header is reused only when it is a TextView.
		TextView header = convertView instanceof TextView ? (TextView) convertView
				: new TextView(context);
		if (header.getLayoutParams() == null) {
			// The grid measures its sticky header unattached, and setText relays out by these.
			header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// 6 dp in pixels, e.g. 12 px at density 2, giving 24 px on the sides and 12 px at top and
		// bottom.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context
				.getResources().getDisplayMetrics());
		header.setPadding(pad * 2, pad, pad * 2, pad);
		header.setBackgroundColor(Color.rgb(0xE0, 0xE6, 0xEE));
		header.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		List groups = fragment.getGroupList();
		int index = (int) getHeaderId(position);
		// Without groups, or with an index past the list, the title is empty.
		header.setText(groups != null && index < groups.size() ? ((XDGroupSectionItem) groups
				.get(index)).getTitle() : "");
		return header;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowHolder holder;
		if (convertView == null) {
			// The layout is fixed per adapter, so a recycled view always matches viewMode.
			convertView = inflater.inflate(viewMode == ViewMode.GRID ? R.layout.comm_gv_item
					: R.layout.comm_gv_lv_item, parent, false);
			holder = new RowHolder();
			holder.record = new MediaRecord();
			holder.record.icon = (ImageView) convertView.findViewById(R.id.comm_lv_item_filethumb);
			holder.title = (TextView) convertView.findViewById(R.id.comm_lv_item_filename);
			holder.size = (TextView) convertView.findViewById(R.id.comm_lv_item_filesize);
			holder.time = (TextView) convertView.findViewById(R.id.comm_lv_item_filetime);
			holder.tag = (ImageView) convertView.findViewById(R.id.comm_lv_item_tag);
			// The holder saves the findViewById calls when the view is recycled.
			convertView.setTag(holder);
		} else {
			holder = (RowHolder) convertView.getTag();
		}
		FileItem item = (FileItem) getItem(position);
		holder.title.setText(item.getName());
		holder.size.setText(SizeFormat.format(item.getSize()));
		// Local date and time to the minute.
		holder.time.setText(DateFormat.format("yyyy-MM-dd HH:mm", item.getLastModified()));
		if (choiceMode) {
			holder.tag.setVisibility(View.VISIBLE);
			// Checked state is looked up by position in the set.
			holder.tag.setImageResource(checked.contains(position) ? R.drawable.tag_selected
					: R.drawable.tag_unselected);
		} else {
			holder.tag.setVisibility(View.GONE);
		}
		// Hidden files are drawn faded.
		convertView.setAlpha(item.isHidden() ? 0.5f : 1f);
		// The generic icon by path goes first, so a fragment that binds nothing still shows one.
		holder.record.icon.setImageResource(ThumbnailLoader.getTypeIconRes(context, item.getPath()));
		// The fragment may replace the icon, e.g. with a thumbnail; the view mode is passed as its
		// ordinal, 0 for LIST and 1 for GRID.
		if (fragment instanceof FragmentInfoProvider) {
			((FragmentInfoProvider) fragment).bindItemView(context, holder.record, item, position,
					viewMode.ordinal());
		}
		return convertView;
	}

	static class RowHolder {
		MediaRecord record;
		TextView title;
		TextView size;
		TextView time;
		ImageView tag;
	}
}
