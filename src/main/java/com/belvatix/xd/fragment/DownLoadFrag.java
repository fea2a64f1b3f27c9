/*
 * Lists the upload and download records kept by TransferRecord. Each row shows the name, the
 * direction and a state name. While resumed, the page listens for transfer changes and takes a
 * fresh snapshot of all records on each one. On pause it stops listening, so records are read
 * again on the next resume.
 */
package com.belvatix.xd.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatix.xd.vfs.vdisk.TransferRecord;
import com.ln.wenjianguanli.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Transfers page: the uploads and downloads of this run and their state, kept up to date while shown.
 */
public class DownLoadFrag extends Fragment implements TransferRecord.ChangeListener {

	/**
	 * Starts empty so the adapter can count rows before the first snapshot; each change then
	 * replaces it wholesale with TransferRecord.getAll.
	 */
	private List<TransferRecord> records = new ArrayList<TransferRecord>();
	private TransferAdapter adapter;
	private TextView emptyView;
	/**
	 * State names indexed by getState(), so the array resource needs an entry for every state
	 * value.
	 */
	private String[] states;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.download_frag, container, false);
		ListView listView = (ListView) view.findViewById(R.id.download_list_lv);
		emptyView = (TextView) view.findViewById(R.id.download_empty_tv);
		states = getResources().getStringArray(R.array.str_array_transfer_states);
		adapter = new TransferAdapter();
		listView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		TransferRecord.addListener(this);
		// Called by hand because changes made while paused were not delivered.
		onTransfersChanged();
	}

	@Override
	public void onPause() {
		// Stops updates to views that are no longer on screen.
		TransferRecord.removeListener(this);
		super.onPause();
	}

	@Override
	public void onTransfersChanged() {
		records = TransferRecord.getAll();
		emptyView.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Rows of the built-in two-line item: the file's name, then the direction and the state.
	 */
	private class TransferAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return records.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						android.R.layout.simple_list_item_2, parent, false);
			}
			TransferRecord record = records.get(position);
			((TextView) convertView.findViewById(android.R.id.text1)).setText(record.name);
			// Any type other than upload reads as a download. For example, a download in state 1
			// shows the download label, a dot, then states[1].
			String type = getString(record.type == TransferRecord.TYPE_UPLOAD
					? R.string.str_transfer_upload : R.string.str_transfer_download);
			((TextView) convertView.findViewById(android.R.id.text2)).setText(
					type + " · " + states[record.getState()]);
			return convertView;
		}
	}
}
