/*
 * Lists the cloud disk's top folder in a checkable list and lets the edit manager select, change
 * and remove entries. refresh checks the sign-in through UploadManager and fetches entries with
 * CloudClient on a new thread. The entries become FileItems and are posted back to the main thread
 * through handler. A long press enters multi-select; checked holds the ticked positions for
 * drawing, while every pick is also reported to interaction. onResume and sign-in changes both
 * refresh, but onResume skips it during multi-select.
 */
package com.belvatix.xd.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvatix.xd.coredata.FileItem;
import com.belvatix.xd.coredata.FragmentType;
import com.belvatix.xd.coredata.callback.EditableView;
import com.belvatix.xd.coredata.callback.ItemInteraction;
import com.belvatix.xd.vfs.vdisk.CloudClient;
import com.belvatix.xd.vfs.vdisk.UploadManager;
import com.ln.wenjianguanli.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Cloud disk page: the files in the cloud disk's top folder. A long press starts the cloud edit mode
 * (delete, rename, download). Without a sign-in it shows the not-signed-in reminder instead.
 */
public class CloudFrag extends Fragment implements EditableView, UploadManager.LoginListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * The only path ever passed to CloudClient.list here, so only the top folder is shown.
	 */
	private static final String ROOT = "/";

	/**
	 * Rows the adapter shows. showItems replaces them on the main thread; updateItem and
	 * removeItem edit them.
	 */
	ArrayList<FileItem> items = new ArrayList<FileItem>();
	/**
	 * Ticked positions, not items, so they mean nothing once items shift; showItems and removeItem
	 * clear the whole set for that reason.
	 */
	private HashSet<Integer> checked = new HashSet<Integer>();
	/**
	 * True from a long press until exitMultiSelect. While true, taps toggle ticks, checkboxes show
	 * and onResume does not refresh.
	 */
	private boolean multiSelectMode;
	private ItemInteraction interaction;
	private CloudClient client;
	private UploadManager uploadManager;
	private CloudAdapter adapter;
	private TextView tipView;
	/**
	 * Bound to the main looper, so worker results and redraws run on the UI thread whichever
	 * thread asks.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cloud_frag, container, false);
		// refresh, showItems and updateViews use these objects, so they work only once the view
		// exists.
		client = new CloudClient(getActivity());
		uploadManager = new UploadManager(getActivity(), this);
		tipView = (TextView) view.findViewById(R.id.cloud_tip_tv);
		ListView listView = (ListView) view.findViewById(R.id.cloud_list_lv);
		adapter = new CloudAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A refresh here would reload items and clear checked while the edit manager still holds
		// the current picks by position.
		if (!multiSelectMode) {
			refresh();
		}
	}

	@Override
	public void onLoginStateChanged(boolean loggedIn) {
		refresh();
	}

	/**
	 * Lists the top folder again on a worker thread.
	 */
	public void refresh() {
		// Without a sign-in the list is emptied at once and no network call is made. The reminder
		// shows both as the tip and as a toast.
		if (!uploadManager.isLoggedIn()) {
			items.clear();
			adapter.notifyDataSetChanged();
			showTip(R.string.str_reminder_not_login);
			Toast.makeText(getActivity(), R.string.str_reminder_not_login, Toast.LENGTH_SHORT).show();
			return;
		}
		// A fresh thread per call keeps the network listing off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<CloudClient.Entry> entries = null;
				try {
					entries = client.list(ROOT);
				} catch (IOException e) {
					// A failed listing goes on as null, which showItems turns into the failure tip
					// rather than an empty list.
					entries = null;
				}
				final ArrayList<FileItem> loaded = toItems(entries);
				// Only the main thread touches items and the adapter, so the result is handed over
				// through handler.
				handler.post(new Runnable() {
					@Override
					public void run() {
						showItems(loaded);
					}
				});
			}
		}).start();
	}

	/**
	 * Copies each entry field for field. Null in gives null out, so failure stays distinct from an
	 * empty folder: an empty entry list gives the empty tip, null gives the failure tip.
	 */
	private static ArrayList<FileItem> toItems(List<CloudClient.Entry> entries) {
		if (entries == null) {
			return null;
		}
		ArrayList<FileItem> list = new ArrayList<FileItem>();
		for (CloudClient.Entry e : entries) {
			FileItem item = new FileItem();
			item.setName(e.name);
			item.setPath(e.path);
			item.setSize(e.size);
			item.setLastModified(e.modified);
			item.setFolder(e.folder);
			list.add(item);
		}
		return list;
	}

	private void showItems(ArrayList<FileItem> loaded) {
		// A result that arrives after the fragment left its activity is dropped.
		if (!isAdded()) {
			return;
		}
		items.clear();
		// Old ticks refer to positions in the old list, so they go with it.
		checked.clear();
		if (loaded == null) {
			showTip(R.string.str_cloud_failed);
		} else {
			items.addAll(loaded);
			if (items.isEmpty()) {
				showTip(R.string.str_cloud_empty);
			} else {
				tipView.setVisibility(View.GONE);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void showTip(int resId) {
		tipView.setText(resId);
		tipView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Outside multi-select a tap does nothing; folders are not entered on this page.
		if (multiSelectMode) {
			toggle(position);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Without an interaction there is no edit manager to start, so the press is not consumed.
		if (multiSelectMode || interaction == null) {
			return false;
		}
		multiSelectMode = true;
		// a new edit mode starts from no selection, whatever an earlier screen left
		interaction.clearAllSelection();
		interaction.startEditMode();
		// The pressed row becomes the first pick, so edit mode never starts with nothing selected.
		toggle(position);
		return true;
	}

	private void toggle(int position) {
		// remove returns false when the position was not ticked, so one call both tests and undoes
		// a tick. Pressing row 2 twice leaves checked as it was.
		if (!checked.remove(position)) {
			checked.add(position);
		}
		if (interaction != null) {
			// The edit manager keeps its own selection; this call keeps it in step with checked,
			// one call per toggle.
			interaction.toggleItem(position, items.get(position));
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public FragmentType getFragmentType() {
		return FragmentType.FRAGMENT_CLOUD;
	}

	@Override
	public void setInteraction(ItemInteraction interaction) {
		this.interaction = interaction;
	}

	@Override
	public void updateItem(int index, FileItem file) {
		// Out-of-range indexes are ignored rather than thrown on; for example, index 5 on a
		// four-item list does nothing.
		if (index < 0 || index >= items.size()) {
			return;
		}
		items.set(index, file);
		updateViews();
	}

	@Override
	public void removeItem(int index, FileItem file) {
		// Finds the item by equality and ignores index; if nothing equals file, nothing changes.
		if (items.remove(file)) {
			// Removal shifts later positions down, so every tick is dropped rather than left on
			// the wrong row.
			checked.clear();
			if (items.isEmpty()) {
				showTip(R.string.str_cloud_empty);
			}
			updateViews();
		}
	}

	@Override
	public void updateViews() {
		// Posted to the main thread, so the edit manager may call this from any thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void exitMultiSelect() {
		multiSelectMode = false;
		checked.clear();
		updateViews();
	}

	/**
	 * Selects every item.
	 */
	@Override
	public void notifyAllItems() {
		if (interaction == null) {
			return;
		}
		// Starts from an empty selection so every toggle below adds. With rows 0 and 2 picked out
		// of 3, toggling without clearing would unpick those two.
		notifyAdapters();
		for (int i = 0; i < items.size(); i++) {
			checked.add(i);
			interaction.toggleItem(i, items.get(i));
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Clears the selection.
	 */
	@Override
	public void notifyAdapters() {
		// The edit manager's selection is cleared first, then the local ticks, so both sides
		// agree.
		if (interaction != null) {
			interaction.clearAllSelection();
		}
		checked.clear();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Reads the fragment's items, checked and multiSelectMode directly and keeps no data of its
	 * own.
	 */
	private class CloudAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.cloud_item, parent, false);
			}
			FileItem item = items.get(position);
			((TextView) convertView.findViewById(R.id.cloud_item_name_tv)).setText(item.getName());
			// Folders show only the date. Files get the formatted size, two spaces, then the date.
			String info = DateFormat.format("yyyy-MM-dd HH:mm", item.getLastModified()).toString();
			if (!item.isFolder()) {
				info = Formatter.formatFileSize(parent.getContext(), item.getSize()) + "  " + info;
			}
			((TextView) convertView.findViewById(R.id.cloud_item_info_tv)).setText(info);
			CheckBox box = (CheckBox) convertView.findViewById(R.id.cloud_item_check_cb);
			// Set on every bind because rows are recycled. Checkboxes appear only in multi-select
			// and tick from checked.
			box.setVisibility(multiSelectMode ? View.VISIBLE : View.GONE);
			box.setChecked(checked.contains(position));
			return convertView;
		}
	}
}
