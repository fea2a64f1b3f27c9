/*
 * Feeds the shelf grid from a list of BookItem objects and tracks the edit-mode selection, keyed
 * by list position. Edit mode and the selection are shared with the fragment. toggleSelected and
 * exitEditMode redraw the grid themselves, while setEditMode and clearSelected leave the redraw to
 * the caller. DeleteConfirmListener reads selectedItems to learn which books to remove.
 */
package com.belvatix.xd.home.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.common.cache.CoverCache;
import com.bumptech.glide.Glide;
import com.ln.wenjianguanli.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The shelf grid: a cover and a name per book, and in edit mode a check mark on each selected
 * book.
 */
class BookShelfAdapter extends BaseAdapter {

	/**
	 * A cover index stored for a book picks one of these nine; any index outside 0 to 8 falls back
	 * to the first.
	 */
	private static final int[] COVERS = new int[] { R.drawable.cover0,
			R.drawable.cover1, R.drawable.cover2, R.drawable.cover3,
			R.drawable.cover4, R.drawable.cover5, R.drawable.cover6,
			R.drawable.cover7, R.drawable.cover8 };

	private final Context context;
	private final LayoutInflater inflater;
	private final ArrayList books;
	private final CoverCache coverCache;
	private boolean editMode = false;
	/** The selected books by position. */
	final HashMap<Integer, BookItem> selectedItems = new HashMap<Integer, BookItem>();

	BookShelfAdapter(Context context, ArrayList books) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.books = books;
		this.coverCache = new CoverCache(context);
	}

	boolean isEditMode() {
		return editMode;
	}

	void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	/** Leaves edit mode and drops the selection. */
	void exitEditMode() {
		editMode = false;
		selectedItems.clear();
		notifyDataSetChanged();
	}

	/**
	 * A second toggle at the same position removes it, so each position is in the map at most
	 * once; the redraw updates the check marks.
	 */
	void toggleSelected(int position) {
		if (selectedItems.containsKey(position)) {
			selectedItems.remove(position);
		} else {
			selectedItems.put(position, (BookItem) books.get(position));
		}
		notifyDataSetChanged();
	}

	void clearSelected() {
		selectedItems.clear();
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Item views are recycled, so the size and time fields of the shared layout are hidden
		// only when a fresh view is inflated, and everything that varies per book is set on every
		// call below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comm_gv_item, parent, false);
			convertView.findViewById(R.id.comm_lv_item_filesize).setVisibility(View.GONE);
			convertView.findViewById(R.id.comm_lv_item_filetime).setVisibility(View.GONE);
		}
		BookItem book = (BookItem) books.get(position);
		ImageView cover = (ImageView) convertView.findViewById(R.id.comm_lv_item_filethumb);
		// Only a non-empty cover path goes to Glide; null or "" falls back to a built-in cover.
		if (book.getCover() != null && !book.getCover().equals("")) {
			Glide.with(context).load(book.getCover()).into(cover);
		} else {
			// The default cover the recently read page gave this book, if any.
			int index = coverCache.getCoverIndex(book.getBookId());
			cover.setImageResource(index >= 0 && index < COVERS.length ? COVERS[index]
					: R.drawable.cover0);
		}
		((TextView) convertView.findViewById(R.id.comm_lv_item_filename)).setText(book.getName());
		ImageView tag = (ImageView) convertView.findViewById(R.id.comm_lv_item_tag);
		// The tag is hidden on every bind outside edit mode; otherwise a recycled view would keep
		// an earlier check mark.
		if (editMode) {
			tag.setVisibility(View.VISIBLE);
			tag.setImageResource(selectedItems.containsKey(position) ? R.drawable.tag_selected
					: R.drawable.tag_unselected);
		} else {
			tag.setVisibility(View.GONE);
		}
		return convertView;
	}
}
