/*
 * Builds the bottom action panel for the cloud list in edit mode and turns taps on it into cloud
 * operations. The shared selection map, keyed by list position, decides which buttons are enabled
 * and what each action works on. Delete and rename go through dialogs whose listeners receive this
 * panel. Download hands every selected path to XDVDiskDownloadService, then clears the selection
 * and ends the action mode through the manager.
 */
package com.belvatix.xd.coredata;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvatix.xd.comm.widget.CustomDialog;
import com.belvatix.xd.vfs.vdisk.CloudClient;
import com.belvatix.xd.vfs.vdisk.XDVDiskDownloadService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ln.wenjianguanli.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

@SuppressLint("InflateParams")
public class CloudEditMode extends BaseEditMode {

	@ViewInject(R.id.edt_cloud_delete)
	private TextView deleteView;

	@ViewInject(R.id.edt_cloud_rename)
	private TextView renameView;

	@ViewInject(R.id.edt_cloud_download)
	private TextView downloadView;

	CloudClient vDiskClient = null;

	Handler handler = new CloudEditHandler(this);

	public CloudEditMode(EditModeManager manager,
			HashMap<Integer, FileItem> operaData) {
		super(manager, operaData);
		vDiskClient = new CloudClient(context);
		// ViewUtils.inject looks up the @ViewInject fields and the @OnClick targets inside this
		// view, so the layout must be inflated first.
		view = inflater.inflate(R.layout.edit_cloud_layout, null);
		ViewUtils.inject(this, view);
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void release() {

	}

	@Override
	public void updateButtons() {
		if (selectedItems != null) {
			Log.e("tag", "operaData.size() = " + selectedItems.size());
			if (selectedItems.isEmpty()) {
				deleteView.setEnabled(false);
				downloadView.setEnabled(false);
				renameView.setEnabled(false);
			} else if (selectedItems.size() == 1) {
				deleteView.setEnabled(true);
				renameView.setEnabled(true);
				downloadView.setEnabled(!hasFolderSelected() ? true : false);
			} else if (selectedItems.size() > 1) {
				deleteView.setEnabled(true);
				renameView.setEnabled(false);
				downloadView.setEnabled(!hasFolderSelected() ? true : false);
			}
		} else {
			Log.e("tag", "operaData.size() == null ");
		}
	}

	@Override
	@OnClick({ R.id.edt_cloud_delete, R.id.edt_cloud_rename, R.id.edt_cloud_download,
			R.id.edt_cloud_upload })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edt_cloud_delete:
			dialog = new CustomDialog(context);
			// The message is formatted with the number of selected items, and both listeners are
			// given this panel.
			dialog.setMessage(
					String.format(context.getString(R.string.dialog_delete_num),
							selectedItems.size()))
					.setPositiveButton(context.getString(R.string.dialog_sure),
							new CloudDeleteConfirmListener(this))
					.setNegativeButton(context.getString(R.string.dialog_cancle),
							new CloudDeleteCancelListener(this)).setCancelable(false).show();
			break;
		case R.id.edt_cloud_rename:
			dialog = new CustomDialog(context);
			View dialogView = LayoutInflater.from(context).inflate(
					R.layout.dialog_edit_tv_layout, null);
			final EditText edt = (EditText) dialogView
					.findViewById(R.id.dialog_edt_tv);
			// Rename is enabled only when exactly one item is selected, so the first key is that
			// item's position. The key goes to the confirm listener along with the text field.
			Iterator iterator = selectedItems.keySet().iterator();
			int key = (Integer) (iterator.next());
			FileItem fileItem = selectedItems.get(key);
			edt.setText(fileItem.getName());
			dialog.setView(dialogView)
					.setPositiveButton(context.getString(R.string.dialog_sure),
							new CloudRenameConfirmListener(this, edt, key))
					.setNegativeButton(context.getString(R.string.dialog_cancle),
							new CloudRenameCancelListener(this)).setCancelable(false)
					.setTitle("输入新的文件名称")
					.show();
			break;
		case R.id.edt_cloud_download:
			// All selected paths are collected into one list and sent as the "paths" extra of a
			// single service start.
			Iterator iterator2 = selectedItems.keySet().iterator();
			ArrayList<String> paths = null;
			if (iterator2 != null) {
				paths = new ArrayList<String>();
				while (iterator2.hasNext()) {
					paths.add(selectedItems.get(iterator2.next()).getPath());
				}
			}
			if (paths != null) {
				Intent intent = new Intent(context,
						XDVDiskDownloadService.class);
				intent.putStringArrayListExtra("paths", paths);
				context.startService(intent);
			}
			// The selection is cleared and the buttons refreshed first. Then the mode is finished,
			// and its destroy callback releases this panel and drops the manager's reference to
			// it.
			manager.resetSelection();
			manager.finishActionMode();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true at the first folder it finds and false for an empty selection.
	 */
	private boolean hasFolderSelected() {
		Collection<FileItem> collections = selectedItems.values();
		for (FileItem fileItem : collections) {
			if (fileItem.isFolder()) {
				return true;
			}
		}
		return false;
	}

}
