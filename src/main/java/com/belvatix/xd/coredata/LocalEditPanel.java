/*
 * Builds the action bar for selected local files. updateButtons enables delete, add-to-desktop,
 * favourite and rename from the selection size and whether it holds a folder, and onClick runs
 * those actions. A PopupMenu under the more button carries details, upload, hide, unhide and
 * add-to-bookshelf, which onMenuItemClick handles. The popup is created on first use and cached in
 * the inherited popupMenu until release clears it. Hide and unhide change each file through
 * fileOperator, then pass the item and its earlier path to fileAccess, refresh the fragment's row,
 * and finally clear the shared selection map.
 */
package com.belvatix.xd.coredata;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.belvatix.xd.vfs.MediaStoreFileLibrary;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * @see 启动本地文件编辑模式
 */
@SuppressLint("InflateParams")
public class LocalEditPanel extends BaseEditMode implements PopupMenu.OnMenuItemClickListener {
    @ViewInject(R.id.edt_local_collection)
    private TextView collectionText;
    @ViewInject(R.id.edt_local_addtodesktop)
    private TextView addToDesktopText;
    @ViewInject(R.id.edt_local_delete)
    private TextView deleteText;
    @ViewInject(R.id.edt_local_more)
    private TextView moreText;
    @ViewInject(R.id.edt_local_rename)
    private TextView renameText;
    /**
     * Shared instance from MediaStoreFileLibrary.getInstance. After a successful hide or unhide it
     * receives the changed item together with the path the item had before the change.
     */
    MediaStoreFileLibrary fileAccess = null;
    /**
     * Bound to an UploadUpdateListener on this panel; only its login check is used in this class.
     */
    private UploadManager vdiskOperator;

    /**
     * Same order as in any edit panel: super supplies context and inflater, and injection needs
     * the inflated view.
     */
    public LocalEditPanel(EditModeManager manager, HashMap selectedItems) {
        super(manager, selectedItems);
        view = inflater.inflate(R.layout.edit_local_layout, null);
        ViewUtils.inject(this, view);
        fileAccess = MediaStoreFileLibrary.getInstance(context);
        vdiskOperator = new UploadManager(context, new UploadUpdateListener(this));
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void updateButtons() {
        // There is no status check here, unlike the favourites panel. Any single item, folder
        // included, can be deleted and renamed, while desktop and favourite need a folder-free
        // selection; for example, two files and one folder enable only delete. The more button is
        // never disabled here, so onClick guards it against an empty selection instead.
        if (selectedItems != null) {
            if (selectedItems.isEmpty()) {
                deleteText.setEnabled(false);
                addToDesktopText.setEnabled(false);
                collectionText.setEnabled(false);
                renameText.setEnabled(false);
            } else if (selectedItems.size() == 1) {
                /* 选中项只有一个的情况 */
                deleteText.setEnabled(true);
                addToDesktopText.setEnabled(!containsFolder());
                collectionText.setEnabled(!containsFolder());
                renameText.setEnabled(true);
            } else if (selectedItems.size() > 1) {
                /* 选中项只有多个的情况 */
                deleteText.setEnabled(true);
                addToDesktopText.setEnabled(!containsFolder());
                collectionText.setEnabled(!containsFolder());
                renameText.setEnabled(false);
            }
        } else {
            // A null map leaves the buttons unchanged and only logs.
            Log.e("tag", "operaData.size() == null ");
        }
    }

    @OnClick({R.id.edt_local_delete, R.id.edt_local_rename, R.id.edt_local_addtodesktop,
            R.id.edt_local_collection, R.id.edt_local_more, R.id.edt_local_upload})
    @SuppressLint("InflateParams")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edt_local_delete: //删除
                dialog = new CustomDialog(context);
                // The selection count is formatted into the confirmation text. Both callbacks
                // receive this panel, which holds the map they act on.
                dialog.setMessage(String.format(context.getString(R.string.dialog_delete_num),
                        selectedItems.size()))
                        .setPositiveButton(context.getString(R.string.dialog_sure), new DeleteSureCallBack(this))
                        .setNegativeButton(context.getString(R.string.dialog_cancle), new DeleteCancelCallBack(this))
                        .setCancelable(false)
                        .show();
                break;
            case R.id.edt_local_rename: //重命名
                dialog = new CustomDialog(context);
                View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_tv_layout, null);
                final EditText edtTv = (EditText) dialogView.findViewById(R.id.dialog_edt_tv);
                // First key in iteration order; rename is enabled only for a single selection, so
                // this is the one item, and an empty map would make next() throw.
                int id = selectedItems.keySet().iterator().next();
                final FileItem item = selectedItems.get(id);
                // The path is read before the dialog opens and passed with the field, item and
                // key. This keeps the path as it was at that moment even if the item changes
                // later.
                final String oldPath = item.getPath();
                edtTv.setText(item.getName());
                dialog.setView(dialogView)
                        .setPositiveButton(context.getString(R.string.dialog_sure),
                                new LocalRenameSureCallBack(this, edtTv, item, oldPath, id))
                        .setNegativeButton(context.getString(R.string.dialog_cancle),
                                new LocalRenameCancelCallBack(this))
                        .setCancelable(false)
                        .setTitle("输入新的文件名称")
                        .show();
                break;
            case R.id.edt_local_addtodesktop:
                // One shortcut per item, built from getPath here rather than getFilePath; a single
                // toast follows the loop.
                Iterator<Integer> itor = selectedItems.keySet().iterator();
                if (itor != null) {
                    while (itor.hasNext()) {
                        int id2 = itor.next();
                        FileItem item2 = selectedItems.get(id2);
                        String path = item2.getPath();
                        ShortcutUtils.addToDesktop(context, path);
                    }
                    Toast.makeText(context, R.string.str_complete_add_to_desktop, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.edt_local_collection: //收藏
                Intent intent = new Intent(context, XDMoveToActivity.class);
                // Uses the collect_as action on the same XDMoveToActivity. The map is shared
                // through XDApplication.operationData, and the result returns to the hosting
                // activity with request code 1.
                intent.setAction("com.belvatix.xd.action.collect_as");
                ((XDApplication) context.getApplicationContext()).operationData = selectedItems;
                ((Fragment)manager.getFragment()).getActivity().startActivityForResult(intent, 1);
                break;
            case R.id.edt_local_more: //显示更多
                // Does nothing when no item is selected.
                if (selectedItems != null && selectedItems.size() != 0) {
                    // The menu is built once and reused until release sets it to null.
                    if (popupMenu == null) {
                        popupMenu = new PopupMenu(manager.getHost().getContext(), moreText);
                        popupMenu.inflate(R.menu.popup_doc_menu);
                        // Bookshelf visibility is decided only while the menu is being built, so a
                        // cached menu keeps the choice made for the fragment type at that time.
                        if (manager.getFragment().getFragmentType() == FragmentType.FRAGMENT_DOC) {
                            popupMenu.getMenu().findItem(R.id.edt_local_addbookshelf).setVisible(true);
                        } else {
                            popupMenu.getMenu().findItem(R.id.edt_local_addbookshelf).setVisible(false);
                        }
                        popupMenu.setOnMenuItemClickListener(this);
                        // The dismiss listener is bound to this panel.
                        popupMenu.setOnDismissListener(new PopupDismissListener(this));
                    }
                    // removeItem changes the cached menu, so a removed entry stays gone until the
                    // popup is rebuilt after release.
                    if (selectedItems.size() > 1) { //如果是多选则隐藏详情选项
                        popupMenu.getMenu().removeItem(R.id.edt_local_details);
                    }
                    if (containsFolder()) {//如果包含文件夹则隐藏上传
                        popupMenu.getMenu().removeItem(R.id.edt_local_upload);
                    }
                    popupMenu.show();
                }
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every path through the switch ends at the final return false, which tells Android the
        // menu click was not consumed.
        switch (item.getItemId()) {
            case R.id.edt_local_details: //详情
                try {
                    // Takes the first value of the map. The details entry is removed from the menu
                    // whenever more than one item is selected, so this is the single selection.
                    FileItem fileItem = (FileItem) selectedItems.values().toArray()[0];
                    new FileDetailsDialog(context, fileItem).setCancelable(true).show();
                } catch (Exception e) {
                }
                break;
            case R.id.edt_local_upload://上传vDisk
                // The paths are collected the same way as in the favourites panel but from
                // getPath. The selection and action mode are left as they are after the service
                // starts.
                if (vdiskOperator.isLoggedIn()) {//如果处于登录vdisk
                    ArrayList<String> paths = null;
                    Iterator<Integer> itor = selectedItems.keySet().iterator();
                    if (itor != null) {
                        paths = new ArrayList<String>();
                        while (itor.hasNext()) {
                            int id = itor.next();
                            FileItem item2 = selectedItems.get(id);
                            String path = item2.getPath();
                            paths.add(path);
                        }
                    }
                    if (paths != null) {
                        Intent i = new Intent(context, XDVDiskUploadService.class);
                        i.putStringArrayListExtra("paths", paths);
                        context.startService(i);
                    }
                } else {
                    // The reminder dialog instance is handed to LocalNotLoginSureCallBack along
                    // with this panel.
                    final CustomDialog dialog2 = new CustomDialog(context);
                    dialog2.setMessage(context.getString(R.string.str_reminder_not_login))
                            .setPositiveButton(context.getString(R.string.dialog_sure),
                                    new LocalNotLoginSureCallBack(this, dialog2))
                            .show();
                }
                break;
            case R.id.edt_local_hide:
                // A copy is walked: updateItem clears the shared selection (updateViews).
                HashMap<Integer, FileItem> toHide = new HashMap<Integer, FileItem>(selectedItems);
                Iterator<Integer> iterator = toHide.keySet().iterator();
                if (null != iterator) {
                    while (iterator.hasNext()) {
                        int id = iterator.next();
                        FileItem fileItem = toHide.get(id);
                        String oldPath = fileItem.getPath();
                        // Items already hidden are skipped. oldPath is captured before hide, so
                        // updateMediaRecord gets the pre-change path along with the item. A failed
                        // hide shows a toast with the file name, skips the record and row updates,
                        // and the loop goes on.
                        if (!fileItem.isHidden()) {
                            if (fileOperator.hide(fileItem)) {
                                fileAccess.updateMediaRecord(fileItem, oldPath);
                                manager.getFragment().updateItem(id, fileItem);
                            } else {
                                Toast.makeText(context, "文件" + fileItem.getName() + "隐藏失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // Clearing comes after the loop regardless of failures, so every item ends up
                    // deselected.
                    selectedItems.clear();
                    manager.resetSelection();
                }
                break;
            case R.id.edt_local_rehide:
                // Mirrors hide: it walks a copy, acts only on hidden items, calls unhide, and on
                // success updates the record with the pre-change path and refreshes the fragment
                // row.
                HashMap<Integer, FileItem> toShow = new HashMap<Integer, FileItem>(selectedItems);
                Iterator<Integer> it_local = toShow.keySet().iterator();
                if (null != it_local) {
                    while (it_local.hasNext()) {
                        int id = it_local.next();
                        FileItem fileItem = toShow.get(id);
                        String oldPath = fileItem.getPath();
                        if (fileItem.isHidden()) {
                            if (fileOperator.unhide(fileItem)) {
                                fileAccess.updateMediaRecord(fileItem, oldPath);
                                manager.getFragment().updateItem(id, fileItem);
                            } else {
                                Toast.makeText(context, "文件" + fileItem.getName() + "撤销隐藏失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    selectedItems.clear();
                    manager.resetSelection();
                }
                break;
            case R.id.edt_local_addbookshelf:
                // Items whose path is null or empty are skipped. The book id is
                // StringMessageDigest applied to the path followed by FileDigest(path), so it
                // depends on both values. The size is stored as its decimal string, so 2048
                // becomes "2048".
                Iterator<Integer> iter = selectedItems.keySet().iterator();
                if (null != iter) {
                    CoreBookDB db = new CoreBookDB(context);
                    ArrayList<CoreDBHistory> group = new ArrayList<CoreDBHistory>();
                    while (iter.hasNext()) {
                        int id = iter.next();
                        FileItem fileItem = selectedItems.get(id);
                        String path = fileItem.getPath();
                        if (!TextUtils.isEmpty(path)) {
                            CoreDBHistory cdHistory = new CoreDBHistory();
                            cdHistory.setBookid(FileCheck.StringMessageDigest(path + FileCheck.FileDigest(path)));
                            cdHistory.setBookname(fileItem.getName());
                            cdHistory.setBookpath(path);
                            cdHistory.setBooksize(String.valueOf(fileItem.getSize()));
                            group.add(cdHistory);
                        }
                    }
                    // addBookShelf runs once for the whole batch, and only if at least one entry
                    // was built. The toast formats that count, so three files with paths give 3.
                    // The selection is not cleared here.
                    if (null != group && group.size() > 0) {
                        db.addBookShelf(group);
                        final String result = String.format(context.getString(R.string.toast_addto_bookshelf_tip),
                                group.size() + "");
                        Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void release() {
        // Dropping the cached popup makes the next more-click rebuild it. That restores entries
        // removed earlier and decides bookshelf visibility again.
        popupMenu = null;
    }

    /**
     * 检查所选择项中是否包含有文件夹
     */
    private boolean containsFolder() {
        // Stops at the first directory and gives false for an empty selection. Its result drives
        // both the button states and the removal of the upload entry.
        for (FileItem item : selectedItems.values()) {
            if (item.isDirectory()) {
                return true;
            }
        }
        return false;
    }

}
