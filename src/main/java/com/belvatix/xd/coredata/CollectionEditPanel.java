/*
 * Builds the action bar shown while favourite items are selected: it enables each action from the
 * size and content of the inherited selectedItems map and runs the chosen action on click. The
 * constructor inflates the layout and binds the five TextViews through xUtils injection, so
 * updateButtons and onClick depend on it having run. Unfavourite and rename open a CustomDialog
 * whose callbacks receive this panel. Add-to-desktop and upload walk every selected item's file
 * path. Move hands the whole map to XDMoveToActivity through the application object. Upload clears
 * the selection and ends action mode once the service is started.
 */
package com.belvatix.xd.coredata;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvatix.common.util.ShortcutUtils;
import com.belvatix.xd.app.XDApplication;
import com.belvatix.xd.comm.widget.CustomDialog;
import com.belvatix.xd.vfs.VfsSession;
import com.belvatix.xd.vfs.vdisk.UploadManager;
import com.belvatix.xd.vfs.vdisk.XDVDiskUploadService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ln.wenjianguanli.R;
import com.dalderex.reader.XDMoveToActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * @see 启动收藏文件编辑模式
 */
@SuppressLint("InflateParams")
public class CollectionEditPanel extends BaseEditMode {

    @ViewInject(R.id.edt_collection_recollection)
    private TextView recollectionText;
    @ViewInject(R.id.edt_collection_rename)
    private TextView renameText;
    @ViewInject(R.id.edt_collection_addtodesktop)
    private TextView addToDesktopText;
    @ViewInject(R.id.edt_collection_move)
    private TextView moveText;
    @ViewInject(R.id.edt_collection_uploadcloud)
    private TextView uploadCloudText;
    /**
     * Created in the constructor with an UploadListener bound to this panel; onClick uses it only
     * to check the login state before starting the upload service.
     */
    private UploadManager vdiskOperator;//上传到v盘操作者

    VfsSession vfsSession;

    /**
     * The super call has to come first because context and inflater on the next lines are
     * inherited from the base class. Inject must follow inflate, since it fills the annotated
     * fields from the inflated view.
     */
    public CollectionEditPanel(EditModeManager manager, HashMap operableData) {
        super(manager, operableData);
        vfsSession = new VfsSession(context);
        view = inflater.inflate(R.layout.edit_collection_layout, null);
        ViewUtils.inject(this, view);
        vdiskOperator = new UploadManager(context, new UploadListener(this));
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void release() {

    }

    /**
     * 根据条件设置各按钮为可点击或不可点击状态
     */
    @Override
    public void updateButtons() {
        // The branches are tested in order, so a status-0 item outranks the size checks. For
        // example, two selected files where one has status 0 leave only add-to-desktop enabled,
        // and only when no folder is selected. A single item allows rename and move even for a
        // folder. More than one item disables rename because the rename dialog edits only the
        // first entry.
        if (selectedItems != null) {
            Log.e("tag", "operaData.size() = " + selectedItems.size());
            if (hasEmptyItem()) {
                recollectionText.setEnabled(false);
                renameText.setEnabled(false);
                addToDesktopText.setEnabled(!containsFolder());
                moveText.setEnabled(false);
                uploadCloudText.setEnabled(false);
            } else if (selectedItems.isEmpty()) {
                recollectionText.setEnabled(false);
                renameText.setEnabled(false);
                addToDesktopText.setEnabled(false);
                moveText.setEnabled(false);
                uploadCloudText.setEnabled(false);
            } else if (selectedItems.size() == 1) {
                recollectionText.setEnabled(!containsFolder());
                renameText.setEnabled(true);
                addToDesktopText.setEnabled(!containsFolder());
                moveText.setEnabled(true);
                uploadCloudText.setEnabled(!containsFolder());
            } else if (selectedItems.size() > 1) {
                recollectionText.setEnabled(!containsFolder());
                renameText.setEnabled(false);
                addToDesktopText.setEnabled(!containsFolder());
                moveText.setEnabled(true);
                uploadCloudText.setEnabled(!containsFolder());
            }
        } else {
            // With no map at all, the buttons keep whatever state they had and only a log line is
            // written.
            Log.e("tag", "operaData.size() == null ");
        }
    }

    @OnClick({R.id.edt_collection_recollection, R.id.edt_collection_rename, R.id.edt_collection_addtodesktop,
            R.id.edt_collection_move, R.id.edt_collection_move, R.id.edt_collection_uploadcloud})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edt_collection_recollection://从收藏取消
                dialog = new CustomDialog(context);
                // The selection count is formatted into the string resource, so three selected
                // items put 3 into the message. Confirming or cancelling is handled by the
                // callback objects, which get this panel.
                dialog.setMessage(String.format(context.getString(R.string.dialog_recollection_num),
                        selectedItems.size()))
                        .setPositiveButton(context.getString(R.string.dialog_sure), new OnSureCallBack(this))
                        .setNegativeButton(context.getString(R.string.dialog_cancle), new OnCancleCallBack(this))
                        .setCancelable(false)
                        .show();
                break;
            case R.id.edt_collection_rename://重命名
                dialog = new CustomDialog(context);
                View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_tv_layout, null);
                final EditText edtTv = (EditText) dialogView.findViewById(R.id.dialog_edt_tv);
                // Takes the first key in the map's iteration order. Rename is enabled only for
                // exactly one selected item, so this is that item; on an empty map next() would
                // throw NoSuchElementException.
                int id = selectedItems.keySet().iterator().next();
                final FileItem item = selectedItems.get(id);
                edtTv.setText(item.getName());
                // The text field, the item and its key go to RenameSureCallBack together with this
                // panel, so the confirm handler has both the edited field and the entry it belongs
                // to.
                dialog.setView(dialogView)
                        .setPositiveButton(context.getString(R.string.dialog_sure),
                                new RenameSureCallBack(this, edtTv, item, id))
                        .setNegativeButton(context.getString(R.string.dialog_cancle), new RenameCancelCallBack(this))
                        .setCancelable(false)
                        .setTitle("输入新的文件名称")
                        .show();
                break;
            case R.id.edt_collection_addtodesktop://添加到桌面
                // Adds one shortcut per selected item from getFilePath. The toast is shown once
                // after the loop, whatever each addToDesktop call did.
                Iterator<Integer> itor = selectedItems.keySet().iterator();
                if (itor != null) {
                    while (itor.hasNext()) {
                        int id2 = itor.next();
                        FileItem item2 = selectedItems.get(id2);
                        ShortcutUtils.addToDesktop(context, item2.getFilePath());
                    }
                    Toast.makeText(context, R.string.str_complete_add_to_desktop, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.edt_collection_move://移动到
                Intent intent = new Intent(context, XDMoveToActivity.class);
                // The selection travels through a field on XDApplication rather than through the
                // Intent, so anything reading operationData sees this same map instance. The
                // result goes to the host fragment's activity with request code 1.
                intent.setAction("com.belvatix.xd.action.collection_move_to");
                ((XDApplication) context.getApplicationContext()).operationData = selectedItems;
                ((Fragment)manager.getFragment()).getActivity().startActivityForResult(intent, 1);
                break;
            case R.id.edt_collection_uploadcloud: //上传云端
                Log.e("Tag", "上传云端......");
                // Paths are gathered in iteration order into an ArrayList, as
                // putStringArrayListExtra requires, and sent as the "paths" extra. After
                // startService the map is cleared and the manager resets the selection and ends
                // action mode without waiting for the upload. When not logged in, only a reminder
                // dialog appears and the selection is kept.
                if (vdiskOperator.isLoggedIn()) {//如果处于登录vdisk
                    ArrayList<String> paths = null;
                    Iterator<Integer> itor2 = selectedItems.keySet().iterator();
                    if (itor2 != null) {
                        paths = new ArrayList<String>();
                        while (itor2.hasNext()) {
                            int id2 = itor2.next();
                            FileItem item2 = selectedItems.get(id2);

                            String path = item2.getFilePath();
                            paths.add(path);
                        }
                    }
                    if (paths != null) {
                        Intent i = new Intent(context, XDVDiskUploadService.class);
                        i.putStringArrayListExtra("paths", paths);
                        context.startService(i);
                        selectedItems.clear();
                        manager.resetSelection();
                        manager.finishActionMode();
                    }
                } else {
                    final CustomDialog dialog2 = new CustomDialog(context);
                    dialog2.setMessage(context.getString(R.string.str_reminder_not_login))
                            .setPositiveButton(context.getString(R.string.dialog_sure),
                                    new NotLoginSureCallBack(this, dialog2))
                            .show();
                }
                break;
        }
    }

    /**
     * 检查收藏中是否包含有文件夹
     */
    private boolean containsFolder() {
        // Returns at the first directory found; an empty selection gives false.
        for (FileItem item : selectedItems.values()) {
            if (item.isDirectory()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检测是否有状态为 0 的项
     */
    private boolean hasEmptyItem() {
        // True as soon as any selected item has status 0. An empty selection gives false, which
        // lets updateButtons reach its empty-map branch.
        for (FileItem item : selectedItems.values()) {
            if (item.getStatus() == 0) {
                return true;
            }
        }
        return false;
    }
}
