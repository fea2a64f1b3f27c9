/*
 * Sets the move screen's rootName label each time the browsed path changes. "/" maps to the system
 * root string, and "/sdcard" or the reported sdcard path maps to the local string. The external
 * storage path maps to its own string. Any other path leaves rootName as it was.
 */
package com.dalderex.reader;

import android.annotation.SuppressLint;

import com.belvatix.xd.vfs.PathChangeListener;
import com.belvatix.xd.vfs.util.ExtensionUtils;
import com.ln.wenjianguanli.R;

//目录更改事件
class MoveToFolderListener implements PathChangeListener {

    final XDMoveToActivity activity;

    MoveToFolderListener(XDMoveToActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("SdCardPath")
    @Override
    public void onPathChanged(String path) {
        if ("/".equals(path)) {
            activity.rootName = activity.getString(R.string.str_root_system);
        } else if ("/sdcard".equals(path)
                || ExtensionUtils.getSdcardPath()
                        .equals(path)) {
            activity.rootName = activity.getString(R.string.str_root_local);
        } else if (ExtensionUtils.getExtStoragePath()
                .equals(path)) {
            activity.rootName = activity.getString(R.string.str_root_ext_storage);
        }
    }
}
