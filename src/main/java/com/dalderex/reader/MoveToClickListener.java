/*
 * Handles taps on the move screen's navigation bar. The up and root buttons move
 * activity.fileSystem and then copy its new path list into activity.pathList. Any other id is
 * treated as a path-bar button, whose id minus 4096 is an index into pathList.
 */
package com.dalderex.reader;

import android.view.View;

import com.belvatix.xd.vfs.util.ExtensionUtils;
import com.ln.wenjianguanli.R;

class MoveToClickListener implements View.OnClickListener {

    final XDMoveToActivity activity;

    MoveToClickListener(XDMoveToActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.iv_file_tree_up_level:
            if (activity.fileSystem != null) {
                activity.fileSystem.goUp();
                activity.pathList = activity.fileSystem.getPathList();
            }
            break;
        case R.id.tv_file_tree_root:
            if (activity.fileSystem != null) {
                activity.fileSystem.goToRoot();
                activity.pathList = activity.fileSystem.getPathList();
            }
            break;
        default:// 路径栏上的路径按钮
            // Example: id 4098 gives idx 2, so the first three entries of pathList are joined into
            // the target path. The folder changes and refreshes only when that path differs from
            // the current one.
            int idx = view.getId() - 4096;
            if (idx >= 0 && idx <= activity.partnersLayout.getChildCount()) {
                try {
                    String path = ExtensionUtils
                            .buildPath(activity.pathList.subList(0, idx + 1));
                    if (path.equals(activity.fileSystem.getCurrentPath()) == false) {
                        activity.fileSystem.goTo(path);
                        activity.pathList = activity.fileSystem.getPathList();
                        activity.fileSystem.refresh();
                    }
                } catch (Exception e) {
                    // Any exception from building the path or moving to it leaves the folder and
                    // pathList unchanged.
                    break;
                }
            }
            break;
        }
    }
}
