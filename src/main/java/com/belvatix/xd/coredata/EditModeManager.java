/*
 * Coordinates edit (multi-select) mode between a host screen and a list fragment. It owns the
 * selection map, which is keyed by list position. Each item toggle updates the map, refreshes the
 * active bottom panel's buttons and rewrites the selected-count text in the action bar.
 * startEditMode picks a panel by the fragment's type, hands it this same map and starts the action
 * mode; that mode's callback later releases the panel. setHost and setFragment must be called
 * before startEditMode, which otherwise only logs.
 */
package com.belvatix.xd.coredata;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belvatix.xd.coredata.callback.EditModeListener;
import com.belvatix.xd.coredata.callback.EditableView;
import com.belvatix.xd.coredata.callback.ItemInteraction;
import com.ln.wenjianguanli.R;

import java.util.HashMap;

public class EditModeManager implements View.OnClickListener, ItemInteraction {
	private static EditModeManager instance;
	EditModeListener host;
	EditableView fragment;
	ActionMode actionMode;
	BaseEditMode operation;
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, FileItem> selectedItems = new HashMap<Integer, FileItem>();
	private TextView selectedNumView;
	/**
	 * ActionMode回调接口
	 */
	private ActionMode.Callback callback = new ActionModeCallback(this);
	private LayoutInflater inflater;// 加载布局的工具

	public EditModeManager(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The shared instance is created with double-checked locking. The context is used only on the
	 * first call, and later calls ignore their argument.
	 */
	public static EditModeManager getInstance(Context context) {
		if (instance == null) {
			synchronized (EditModeManager.class) {
				if (instance == null) {
					instance = new EditModeManager(context);
				}
			}
		}
		return instance;
	}

	public EditModeListener getHost() {
		return host;
	}

	@Override
	@SuppressLint("UseSparseArrays")
	public void toggleItem(int position, FileItem file) {
		if (selectedItems != null) {
			if (selectedItems.containsKey(position)) {
				selectedItems.remove(position);
			} else {
				selectedItems.put(position, file);
			}
			if (operation != null) {
				operation.updateButtons();
			}
			if (selectedNumView != null) {
				selectedNumView.setText(String.format(
						host.getContext().getString(R.string.toast_selected_num_tip),
						selectedItems.size() + ""));
			}
		}

	}

	public void setFragment(EditableView fragment) {
		this.fragment = fragment;
	}

	public void setHost(EditModeListener host) {
		this.host = host;
	}

	public EditableView getFragment() {
		return fragment;
	}

	@SuppressLint("InflateParams")
	@Override
	public void startEditMode() {
		// Each call builds a new panel and a new count view. For a fragment type not listed here,
		// operation keeps whatever value it already had.
		if (fragment != null && host != null) {
			FragmentType type = fragment.getFragmentType();
			if (type == FragmentType.FRAGMENT_LOCAL) {// 本地
				operation = new LocalEditMode(this, selectedItems);
				host.setEditView(operation.getView());
			} else if (type == FragmentType.FRAGMENT_DOC
					|| type == FragmentType.FRAGMENT_PICTURE
					|| type == FragmentType.FRAGMENT_VIDEO
					|| type == FragmentType.FRAGMENT_MUSIC
					|| type == FragmentType.FRAGMENT_OTHER) {// 文档
				operation = new LocalEditPanel(this, selectedItems);
				host.setEditView(operation.getView());
			} else if (type == FragmentType.FRAGMENT_CLOUD) {// 云端
				operation = new CloudEditMode(this, selectedItems);
				host.setEditView(operation.getView());
			} else if (type == FragmentType.FRAGMENT_COLLECTION) {
				operation = new CollectionEditPanel(this, selectedItems);
				host.setEditView(operation.getView());
			} else {
				Log.e("tag", "other operation,load other bottom operation...");
			}
			View view = inflater.inflate(R.layout.doc_action_mode_layout, null);
			selectedNumView = (TextView) view
					.findViewById(R.id.action_mode_selected_num_tv);
			// The callback passed here runs however the mode ends and sets actionMode and
			// operation back to null.
			actionMode = host.startEditActionMode(callback);
			actionMode.setCustomView(view);
		} else {
			Log.e("tag", "interactionCenter fragmentImpl is null");
		}

	}

	/**
	 * operation is used without a null check, so a panel must already have been set by
	 * startEditMode.
	 */
	public void resetSelection() {
		clearSelection();
		operation.updateButtons();
	}

	/**
	 * 
	 * Description:结束编辑模式回到普通模式
	 */
	public void exitSelection() {
		// Finishing runs the callback's destroy step, which stops edit mode on the host and
		// releases the panel. The selection is cleared only after that.
		if (actionMode != null) {
			actionMode.finish();
		}
		clearSelection();
	}

	public void clearSelection() {
		selectedItems.clear();
		if (selectedNumView != null) {
			selectedNumView.setText(String.format(
					host.getContext().getString(R.string.toast_selected_num_tip),
					selectedItems.size() + ""));
		}
	}

	@Override
	public void clearAllSelection() {
		if (selectedItems != null) {
			selectedItems.clear();
			clearSelection();
			if (operation != null) {
				operation.updateButtons();
			}
		}
		
	}

	@Override
	public void onClick(View v) {
	}

	public void finishActionMode() {
		if (actionMode != null) {
			actionMode.finish();
		}
	}

}
