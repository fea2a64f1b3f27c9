/*
 * Base for folder-browsing pages. onCreateView inflates the shared layout, wires the list to a
 * FileListAdapter over fileItems, then calls onViewReady and initData in that order. A source
 * fills loadedFiles, and reloadItems copies it into fileItems on the main thread. Multi-select
 * keeps its ticks in the ListView's own checked state, while interaction mirrors every pick to the
 * edit manager. Subclasses swap the source by overriding getCurrentPath, openFolder, openFile and
 * goUp.
 */
package com.belvatix.xd.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatix.a.thumbs.BookOpener;
import com.belvatix.xd.adapter.FileListAdapter;
import com.belvatix.xd.comm.widget.LoadingDialog;
import com.belvatix.xd.coredata.FileItem;
import com.belvatix.xd.coredata.callback.EditableView;
import com.belvatix.xd.coredata.callback.ItemInteraction;
import com.belvatix.xd.vfs.FileLoader;
import com.belvatix.xd.vfs.exception.FileException;
import com.ln.wenjianguanli.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A title, the current path and the items of one folder. A tap enters a folder or opens a file,
 * a tap on the path goes up one folder, a long press starts edit mode. By default the items come
 * from {@link #fileLoader}; subclasses set it up in {@link #initData(Bundle)}.
 */
public abstract class XDBaseListFrag extends Fragment implements EditableView, OnItemClickListener,
		OnItemLongClickListener {

	/**
	 * Set by subclasses; the base class never reads it.
	 */
	protected String title;
	protected TextView titleView;
	protected TextView pathView;
	protected ListView listView;
	protected FileListAdapter adapter;
	/**
	 * May stay null for subclasses with their own source. getCurrentPath and goUp accept null, and
	 * such subclasses override openFolder.
	 */
	protected FileLoader fileLoader;
	/** The list the source fills; {@link #reloadItems()} copies it into {@link #fileItems}. */
	protected List loadedFiles;
	/** The items shown, in the order shown. */
	protected ArrayList fileItems;
	protected ItemInteraction interaction;
	/**
	 * Never created here. Subclasses that show a dialog assign it, and onRequestDone dismisses it
	 * when set.
	 */
	protected LoadingDialog loadingDialog;
	/**
	 * True from a long press until exitMultiSelect; decides whether taps toggle picks or open
	 * items.
	 */
	private boolean multiSelectMode = false;

	/** Called once the views are found, before {@link #initData(Bundle)}. */
	protected abstract void onViewReady(View v, Bundle savedInstanceState);

	protected abstract void initData(Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xd_base_list_frag, container, false);
		titleView = (TextView) view.findViewById(R.id.list_frag_title_tv);
		pathView = (TextView) view.findViewById(R.id.list_frag_path_tv);
		pathView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goUp();
			}
		});
		listView = (ListView) view.findViewById(R.id.list_frag_lv);
		// A new list per view, handed to the adapter, so changes to fileItems show after
		// notifyDataSetChanged.
		fileItems = new ArrayList();
		adapter = new FileListAdapter(getActivity(), fileItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		// Makes the host call this fragment's options-menu callbacks.
		setHasOptionsMenu(true);
		// onViewReady runs before initData, so initData can use views a subclass found there. Both
		// run on every view creation.
		onViewReady(view, savedInstanceState);
		initData(savedInstanceState);
		return view;
	}

	/** The folder shown. */
	protected String getCurrentPath() {
		// Empty when no loader is set, so the path line is blank.
		return fileLoader != null ? fileLoader.getCurrentPath() : "";
	}

	/** Makes a folder current and lists it. */
	protected void openFolder(FileItem item) {
		try {
			// A failure is only logged, and no listing is asked for.
			fileLoader.setCurrentPath(item.getPath());
			fileLoader.refresh();
		} catch (FileException e) {
			e.printStackTrace();
		}
	}

	protected void openFile(View view, int position) {
		BookOpener.open(getActivity(), view, fileItems, position);
	}

	/** Goes up one folder, not above the root, and lists it. */
	protected void goUp() {
		// goUp returns false at the root, and then no listing is asked for.
		if (fileLoader != null && fileLoader.goUp()) {
			fileLoader.refresh();
		}
	}

	/**
	 * Shows what the source loaded last, and the current path. Call it on the main thread.
	 */
	public void reloadItems() {
		// The shown list is rebuilt from loadedFiles every time, so edits made only to fileItems
		// are replaced on the next reload.
		fileItems.clear();
		if (loadedFiles != null) {
			// Locks on the list object itself, the same lock removeItem takes, so a source that
			// also locks it cannot change it mid-copy.
			synchronized (loadedFiles) {
				fileItems.addAll(loadedFiles);
			}
		}
		if (pathView != null) {
			pathView.setText(getCurrentPath());
		}
		adapter.notifyDataSetChanged();
	}

	/** A listing is done: the loading dialog goes. It may be called off the main thread. */
	protected void onRequestDone() {
		Activity activity = getActivity();
		// Without a dialog there is nothing to dismiss; without an activity there is no UI thread
		// to post to.
		if (activity != null && loadingDialog != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadingDialog.dismiss();
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FileItem item = (FileItem) fileItems.get(position);
		if (multiSelectMode) {
			// The list has toggled its own check mark already.
			if (interaction != null) {
				interaction.toggleItem(position, item);
			}
		} else if (item.isDirectory()) {
			// Folders open in place. Files go to openFile with the tapped view and position.
			openFolder(item);
		} else {
			openFile(view, position);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (multiSelectMode) {
			// A long press during multi-select is not consumed.
			return false;
		}
		multiSelectMode = true;
		// Multiple choice lets the ListView keep and draw the ticks itself; this class keeps no
		// set of its own.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// The pressed row is ticked at once as the first pick.
		listView.setItemChecked(position, true);
		if (interaction != null) {
			// a new edit mode starts from no selection, whatever an earlier screen left
			interaction.clearAllSelection();
			interaction.startEditMode();
			// Sent after startEditMode, so the first pick arrives once edit mode has started.
			interaction.toggleItem(position, (FileItem) fileItems.get(position));
		}
		return true;
	}

	@Override
	public void setInteraction(ItemInteraction interaction) {
		this.interaction = interaction;
	}

	@Override
	public void updateItem(int index, FileItem file) {
		// Stale or negative indexes are ignored; index 5 on a four-item list does nothing.
		if (index < 0 || index >= fileItems.size()) {
			return;
		}
		// Only fileItems changes; loadedFiles keeps the old item, so a later reloadItems shows it
		// as loaded.
		fileItems.set(index, file);
		updateViews();
	}

	@Override
	public void removeItem(int index, FileItem file) {
		// Found by equality, not index. The item leaves both lists, so a later reloadItems does
		// not bring it back.
		if (file != null && fileItems.remove(file)) {
			if (loadedFiles != null) {
				synchronized (loadedFiles) {
					loadedFiles.remove(file);
				}
			}
			updateViews();
		}
	}

	@Override
	public void updateViews() {
		// Without an activity nothing is redrawn. Otherwise the redraw is posted, so any thread
		// may call this.
		Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public void exitMultiSelect() {
		multiSelectMode = false;
		// Ticks are cleared before the mode goes back to none, so none carry into the next edit
		// mode.
		listView.clearChoices();
		listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		updateViews();
	}

	/** Selects every item. */
	@Override
	public void notifyAllItems() {
		if (interaction == null) {
			return;
		}
		// Clears first so every toggle below adds; toggling picks already held would drop them.
		notifyAdapters();
		for (int i = 0; i < fileItems.size(); i++) {
			interaction.toggleItem(i, (FileItem) fileItems.get(i));
			listView.setItemChecked(i, true);
		}
	}

	/** Clears the selection. */
	@Override
	public void notifyAdapters() {
		if (interaction != null) {
			interaction.clearAllSelection();
		}
		// The list's ticks are cleared along with the edit manager's, then the rows redraw.
		listView.clearChoices();
		adapter.notifyDataSetChanged();
	}
}
