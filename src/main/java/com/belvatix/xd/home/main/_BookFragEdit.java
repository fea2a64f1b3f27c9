/*
 * Shows the shelf books from CoreBookDB in a grid that is always in selection mode. onResume
 * reloads the books and switches the adapter into edit mode, and grid taps only toggle selection
 * and report the count to XDHome. Select all, deselect all and exit edit mode act on the same
 * adapter.
 */
package com.belvatix.xd.home.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.l.core.engine.db.CoreBookDB;
import com.l.core.engine.db.CoreDBHistory;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ln.wenjianguanli.R;

import java.util.ArrayList;
import java.util.Iterator;

public class _BookFragEdit extends Fragment implements AdapterView.OnItemClickListener,
		EditModeHost {

	@ViewInject(value = R.id.home_bookshelf_gv_edit)
	private GridView gridView;

	private CoreBookDB bookDb;

	private BookShelfAdapter adapter;

	public _BookFragEdit() {
	}

	private ArrayList books = new ArrayList();

	/**
	 * 装载书架的书籍
	 */
	private void loadBooks() {
		// Cleared first so each resume starts fresh; an empty result returns early, leaving the
		// grid as it was.
		books.clear();
		ArrayList list = bookDb.selectBookShelfBook();
		if (list == null || list.isEmpty()) {
			return;
		}
		gridView.setVisibility(View.VISIBLE);
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			CoreDBHistory history = (CoreDBHistory) iterator.next();
			BookItem item = new BookItem();
			item.setName(history.getBookname());
			item.setCover(history.getBookcover());
			item.setType(history.getType());
			item.setBookId(history.getBookid());
			item.setPath(history.getBookpath());
			books.add(item);
		}
		// A new adapter is built on every load.
		adapter = new BookShelfAdapter(getActivity(), books);
		gridView.setAdapter(adapter);

	}

	@Override
	public void exitEditMode() {
		if (adapter != null) {
			adapter.exitEditMode();
		}
	}

	@Override
	public void selectAll() {
		if (adapter == null || books == null) {
			return;
		}
		// Cleared before toggling each index so every item ends selected, whatever was selected
		// before.
		adapter.clearSelected();
		int count = books.size();
		for (int i = 0; i < count; i++) {
			adapter.toggleSelected(i);
		}
		((XDHome) getActivity()).updateSelectedCount(count);

	}

	@Override
	public void deselectAll() {
		if (adapter == null) {
			return;
		}
		adapter.clearSelected();
		adapter.notifyDataSetChanged();
		((XDHome) getActivity()).updateSelectedCount(0);
	}

	@Override
	public void deleteSelected() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The same layout as the bookshelf page is used; only the grid is looked up from it.
		View rootView = inflater.inflate(R.layout.home_book_frag_layout_,
				container, false);
		ViewUtils.inject(this, rootView);
		gridView.setOnItemClickListener(this);
		bookDb = new CoreBookDB(getActivity());
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps do nothing unless the adapter is in edit mode.
		if (adapter != null && adapter.isEditMode()) {
			adapter.toggleSelected(position);
			((XDHome) getActivity()).updateSelectedCount(adapter.selectedItems
					.size());
		}
	}

	@Override
	public void onResume() {
		loadBooks();
		// Edit mode is forced on each resume, right after the reload builds the adapter.
		if (adapter != null) {
			adapter.setEditMode(true);
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}
}
