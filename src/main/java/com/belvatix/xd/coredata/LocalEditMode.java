/*
 * Supplies the bottom action panel for local file lists in edit mode and carries out the chosen
 * operation on the selected items. Button taps arrive in onClick and choices from the "more" popup
 * arrive in onMenuItemClick; both read the shared selection map, which is keyed by list position.
 * Move, copy, cut and collect put that map on the application object and open XDMoveToActivity for
 * a result. Delete and rename go through dialogs whose listeners receive this panel. Hide and
 * unhide work in place, update the media store record and the fragment's row, and then clear the
 * selection.
 */
package com.belvatix.xd.coredata;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvatix.common.util.ShortcutUtils;
import com.belvatix.xd.app.XDApplication;
import com.belvatix.xd.comm.widget.CustomDialog;
import com.belvatix.xd.comm.widget.FileDetailsDialog;
import com.belvatix.xd.comm.widget.LoadingDialog;
import com.belvatix.xd.vfs.MediaStoreFileLibrary;
import com.belvatix.xd.vfs.util.ExtensionUtils;
import com.belvatix.xd.vfs.vdisk.UploadManager;
import com.belvatix.xd.vfs.vdisk.XDVDiskUploadService;
import com.l.core.engine.db.CoreBookDB;
import com.l.core.engine.db.CoreDBHistory;
import com.l.core.util.FileCheck;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ln.wenjianguanli.R;
import com.dalderex.reader.XDMoveToActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

@SuppressLint("InflateParams")
public class LocalEditMode extends BaseEditMode implements
		PopupMenu.OnMenuItemClickListener {

	@ViewInject(R.id.edt_local_delete)
	private TextView deleteView;

	@ViewInject(R.id.edt_local_rename)
	private TextView renameView;

	@ViewInject(R.id.edt_local_addtodesktop)
	private TextView addToDesktopView;

	@ViewInject(R.id.edt_local_collection)
	private TextView collectionView;

	@ViewInject(R.id.edt_local_more)
	private TextView moreView;

	MediaStoreFileLibrary fileManager = null;

	private UploadManager uploadManager = null;

	LoadingDialog progressDialog = null;

	final int msgItemDeleted = 0x111, msgDeleteDone = 0x112, msgDeleteFailed = 0x113;

	public LocalEditMode(EditModeManager manager,
			HashMap<Integer, FileItem> operaData) {
		super(manager, operaData);
		view = inflater.inflate(R.layout.edit_local_layout, null);
		ViewUtils.inject(this, view);
		// The loading dialog, the media store library and the upload manager are set up once for
		// each panel. The upload manager reports back through a callback that holds this panel.
		progressDialog = new LoadingDialog(context);
		fileManager = MediaStoreFileLibrary.getInstance(context);
		uploadManager = new UploadManager(context, new LocalUploadCallback(this));
	}

	/**
	 * Field initializers run right after the super call and before the constructor body, so the
	 * handler exists even though it is declared after the constructor.
	 */
	Handler handler = new LocalEditHandler(this);

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void release() {
		// Drops the cached popup menu. The manager's action mode callback calls this when the mode
		// ends.
		popupMenu = null;
	}

	@Override
	public void updateButtons() {
		if (selectedItems != null) {
			if (selectedItems.isEmpty()) {
				deleteView.setEnabled(false);
				addToDesktopView.setEnabled(false);
				collectionView.setEnabled(false);
				renameView.setEnabled(false);
			} else if (selectedItems.size() == 1) {
				deleteView.setEnabled(true);
				addToDesktopView.setEnabled(!hasFolderSelected());
				collectionView.setEnabled(!hasFolderSelected() ? true : false);
				renameView.setEnabled(true);
			} else if (selectedItems.size() > 1) {
				deleteView.setEnabled(true);
				addToDesktopView.setEnabled(!hasFolderSelected());
				collectionView.setEnabled(!hasFolderSelected() ? true : false);
				renameView.setEnabled(false);
			}
		} else {
			Log.e("tag", "operaData.size() == null ");
		}
	}

	@Override
	@OnClick({ R.id.edt_local_delete, R.id.edt_local_rename,
			R.id.edt_local_addtodesktop, R.id.edt_local_collection,
			R.id.edt_local_more, R.id.edt_local_upload })
	@SuppressLint("InflateParams")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edt_local_delete:
			dialog = new CustomDialog(context);
			// The message is formatted with the number of selected items, and both listeners are
			// given this panel.
			dialog.setMessage(
					String.format(context.getString(R.string.dialog_delete_num),
							selectedItems.size()))
					.setPositiveButton(context.getString(R.string.dialog_sure),
							new LocalDeleteConfirmListener(this))
					.setNegativeButton(context.getString(R.string.dialog_cancle),
							new LocalDeleteCancelListener(this)).setCancelable(false).show();

			break;
		case R.id.edt_local_rename:
			dialog = new CustomDialog(context);
			View dialogView = LayoutInflater.from(context).inflate(
					R.layout.dialog_edit_tv_layout, null);
			final EditText edt = (EditText) dialogView
					.findViewById(R.id.dialog_edt_tv);
			Iterator iterator = selectedItems.keySet().iterator();
			int key = (Integer) (iterator.next());
			final FileItem fileItem = selectedItems.get(key);
			// The original path is read before the dialog opens. It goes to the confirm listener
			// together with the item and its position key; rename is enabled only for a single
			// selection, so the first key is that item.
			final String o_path = fileItem.getPath();
			edt.setText(fileItem.getName());
			dialog.setView(dialogView)
					.setPositiveButton(context.getString(R.string.dialog_sure),
							new LocalRenameConfirmListener(this, edt, fileItem, o_path,
									key))
					.setNegativeButton(context.getString(R.string.dialog_cancle),
							new LocalRenameCancelListener(this)).setCancelable(false)
					.setTitle("输入新的文件名称")
					.show();
			break;
		case R.id.edt_local_addtodesktop:
			Iterator iterator2 = selectedItems.keySet().iterator();
			if (iterator2 != null) {
				while (iterator2.hasNext()) {
					int key2 = (Integer) (iterator2.next());
					// One desktop shortcut is created for each selected path, and a single toast
					// follows the loop whatever the count.
					ShortcutUtils.addToDesktop(context, this.selectedItems.get(key2).getPath());
				}
				Toast.makeText(context, R.string.str_complete_add_to_desktop,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.edt_local_collection:
			Intent intent2 = new Intent(context , XDMoveToActivity.class);
			intent2.setAction("com.belvatix.xd.action.collect_as");
			((XDApplication) context.getApplicationContext()).operationData = selectedItems;
			// The manager's fragment is cast to a support Fragment to reach its activity, and the
			// result is delivered to that activity.
			Activity activity = ((Fragment) manager.getFragment()).getActivity();
			activity.startActivityForResult(intent2, 1);
			break;
		case R.id.edt_local_more:
			if (selectedItems != null && selectedItems.size() != 0) {
				// The popup is built once and then cached. The bookshelf entry is shown only on
				// the document list.
				if (popupMenu == null) {
					popupMenu = new PopupMenu(
							manager.getHost().getContext(), moreView);
					popupMenu.inflate(R.menu.popup_local_menu);
					// 仅文档页显示“加入书架”
					if (manager.getFragment().getFragmentType() == FragmentType.FRAGMENT_DOC) {
						popupMenu.getMenu().findItem(R.id.edt_local_addbookshelf)
								.setVisible(true);
					} else {
						popupMenu.getMenu().findItem(R.id.edt_local_addbookshelf)
								.setVisible(false);
					}
					popupMenu.setOnMenuItemClickListener(this);
					popupMenu.setOnDismissListener(new LocalMoreMenuDismissListener(this));
				}
				// Entries are removed from the cached menu itself: details goes when several items
				// are selected, and upload goes whenever a folder is included.
				if (selectedItems.size() > 1) {
					popupMenu.getMenu().removeItem(R.id.edt_local_details);
				}
				if (hasFolderSelected()) {
					popupMenu.getMenu().removeItem(R.id.edt_local_upload);
				}
				popupMenu.show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.edt_local_move:// 移动到...操作，即剪切到...
			Intent intent = new Intent(context , XDMoveToActivity.class);
			intent.setAction("com.belvatix.xd.action.move_to");
			((XDApplication) context.getApplicationContext()).operationData = selectedItems;
			Activity activity = ((Fragment) manager.getFragment()).getActivity();
			activity.startActivityForResult(intent, 0);
			break;
		case R.id.edt_local_copy:
			Intent intent1 = new Intent(context , XDMoveToActivity.class);
			intent1.setAction("com.belvatix.xd.action.copy_paste_to");
			((XDApplication) context.getApplicationContext()).operationData = selectedItems;
			Activity activity1 = ((Fragment) manager.getFragment()).getActivity();
			activity1.startActivityForResult(intent1, 3);
			break;
		case R.id.edt_local_cut:
			Intent intent3 = new Intent(context , XDMoveToActivity.class);
			intent3.setAction("com.belvatix.xd.action.cut_paste_to");
			((XDApplication) context.getApplicationContext()).operationData = selectedItems;
			Activity activity3 = ((Fragment) manager.getFragment()).getActivity();
			activity3.startActivityForResult(intent3, 4);
			break;
		case R.id.edt_local_addbookshelf:
			Iterator iterator1 = selectedItems.keySet().iterator();
			if (iterator1 != null) {
				// Each item with a non-empty path becomes one row, whose id is StringMessageDigest
				// of the path concatenated with FileDigest of that path. All rows are written in
				// one addBookShelf call, and only if at least one was built. The toast count is
				// the selection size.
				CoreBookDB db = new CoreBookDB(context);
				ArrayList<CoreDBHistory> list = new ArrayList<CoreDBHistory>();
				while (iterator1.hasNext()) {
					int key = (Integer) (iterator1.next());
					FileItem item1 = selectedItems.get(key);
					String path = item1.getPath();
					Log.e("tag", "ebook path : " + path);
					if (!TextUtils.isEmpty(path)) {
						CoreDBHistory history = new CoreDBHistory();
						history.setBookid(FileCheck.StringMessageDigest(path
								+ FileCheck.FileDigest(path)));
						history.setBookname(item1.getName());
						history.setBookpath(path);
						history.setBooksize(item1.getSize() + "");
						list.add(history);
					}
				}
				if (list != null && list.size() > 0) {
					db.addBookShelf(list);
					Toast.makeText(
							context,
							String.format(
									context.getString(R.string.toast_addto_bookshelf_tip),
									selectedItems.size() + ""),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.edt_local_upload:
			// start upload
			if (uploadManager.isLoggedIn()) {
				Iterator iterator2 = selectedItems.keySet().iterator();
				ArrayList<String> paths = null;
				if (iterator2 != null) {
					paths = new ArrayList<String>();
					while (iterator2.hasNext()) {
						int key = (Integer) (iterator2.next());
						paths.add(selectedItems.get(key).getPath());
					}
				}
				if (paths != null) {
					Intent intent2 = new Intent(context,
							XDVDiskUploadService.class);
					intent2.putStringArrayListExtra("paths", paths);
					context.startService(intent2);

				}
			} else {
				CustomDialog notLoginDialog = new CustomDialog(context);
				notLoginDialog.setMessage(context.getString(R.string.str_reminder_not_login))
						.setPositiveButton(context.getString(R.string.dialog_sure),
								new NotLoginDialogListener(this, notLoginDialog))
						.show();
			}
			break;
		case R.id.edt_local_details:
			FileItem fileItem = null;
			try {
				// The details entry is removed for multiple items, so the first value is the only
				// selected item. Any exception, such as one from an empty map, is swallowed and no
				// dialog appears.
				fileItem = (FileItem) selectedItems.values().toArray()[0];
				(new FileDetailsDialog(context, fileItem))
						.setCancelable(true).show();
			} catch (Exception e) {
				// 失败时不显示详情
			}
			break;
		case R.id.edt_local_hide:
			// Each selected item is handled in turn. A failed hide shows a toast naming that file,
			// and the loop goes on with the next item.
			Iterator iterator_hide = selectedItems.keySet().iterator();
			if (iterator_hide != null) {
				while (iterator_hide.hasNext()) {
					int key = (Integer) (iterator_hide.next());
					FileItem item1 = selectedItems.get(key);
					String path = item1.getPath();
					// Items that are already hidden are skipped. The path is read before hide
					// and passed with the updated item to the media record.
					if (item1.isHidden())
						continue;
					else {
						if (fileOperator.hide(item1)) {
							// 更新MediaStore数据库
							fileManager.updateMediaRecord(item1, path);
							manager.getFragment().updateItem(key, item1);
						} else
							Toast.makeText(context,
									"文件" + item1.getName() + "隐藏失败",
									Toast.LENGTH_SHORT).show();
					}
				}
				// The local clear empties the shared map. resetSelection then clears it again,
				// resets the count text and disables the buttons, while the action mode stays
				// open.
				selectedItems.clear();
				manager.resetSelection();
			}
			break;
		case R.id.edt_local_rehide:
			// Mirrors hide: only hidden items are unhidden. Each success updates the media record
			// and the fragment row, each failure shows its own toast, and the selection is cleared
			// afterwards.
			Iterator iterator_rehide = selectedItems.keySet().iterator();
			if (iterator_rehide != null) {
				while (iterator_rehide.hasNext()) {
					int key = (Integer) (iterator_rehide.next());
					FileItem item1 = selectedItems.get(key);
					String path = item1.getPath();
					// Only hidden items are processed. The path is read before unhide and goes
					// with the updated item to the media record.
					if (!item1.isHidden())
						continue;
					else {
						if (fileOperator.unhide(item1)) {
							// 更新MediaStore数据库
							fileManager.updateMediaRecord(item1, path);
							manager.getFragment().updateItem(key, item1);
						} else
							Toast.makeText(context,
									"文件" + item1.getName() + "撤销隐藏失败",
									Toast.LENGTH_SHORT).show();
					}
				}
				selectedItems.clear();
				manager.resetSelection();
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Works depth first, so a directory's children are deleted before the directory itself. Only
	 * children accepted by ExtensionUtils.isSupported are visited, and a child whose FileItem
	 * can't be built is logged and skipped. File.delete refuses a non-empty directory, so if any
	 * child remains this call returns false. The result reflects only this file's own delete, and
	 * a null argument returns false.
	 */
	boolean deleteRecursively(FileItem file) {
		boolean success = false;
		if (file != null) {
			File delFile = new File(file.getFilePath());
			if (delFile.isDirectory()) {
				File[] files = delFile.listFiles();
				if (files != null) {
					for (File f : files) {
						if (ExtensionUtils.isSupported(f.getAbsolutePath())) {
							try {
								deleteRecursively(new FileItem(f));
							} catch (FileNotFoundException e1) {
								e1.printStackTrace();
							}
						}
					}
				}
			}
			if (delFile.delete()) {
				// 更新MediaStore数据库
				fileManager.deleteByPath(delFile.getAbsolutePath());
				success = true;
			}
		}
		return success;
	}

	private boolean hasFolderSelected() {
		// Returns true at the first folder it finds and false for an empty selection.
		Collection<FileItem> collections = selectedItems.values();
		for (FileItem fileItem : collections) {
			if (fileItem.isFolder()) {
				return true;
			}
		}
		return false;
	}

}
