package com.dalderex.reader;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.belvatix.xd.comm.widget.CustomDialog;
import com.belvatix.xd.coredata.DataManager;
import com.ln.wenjianguanli.R;

/**
 * Confirm action for a delete. It deletes path, broadcasts the removal and rebuilds the pager, and
 * it dismisses dialog whether or not the delete succeeds.
 */
class ImageDeleteClickListener implements View.OnClickListener {

    final XDImageExploreActivity activity;

    private final String path;

    private final CustomDialog dialog;

    ImageDeleteClickListener(XDImageExploreActivity activity, String path, CustomDialog dialog) {
        this.activity = activity;
        this.path = path;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        // accountInfo is created on the first delete.
        if (activity.accountInfo == null) {
            activity.accountInfo = DataManager.getInstance(activity);
        }

        if (activity.accountInfo.deleteFile(path)) {
            // 発送删除事件
            Intent intent = new Intent("com.belvatix.remote.image.delete");
            intent.putExtra("com.belvatix.remote_delete.path", path);
            activity.sendBroadcast(intent);

            activity.imagePaths.remove(path);
            // Every page is discarded and rebuilt, one per remaining path, rather than removing a
            // single page.
            activity.pageViews.clear();

            activity.pager.removeAllViews();
            activity.pagerAdapter.notifyDataSetChanged();

            int imgNum = activity.imagePaths.size();
            if (activity.imagePaths == null)
                return;
            for (int i = 0; i < imgNum; i++) {
                ImageView imageView = (ImageView) activity.inflater.inflate(
                        R.layout.picture_item, null);
                activity.pageViews.add(imageView);
                
                imageView.setOnClickListener(new PictureClickListener(ImageDeleteClickListener.this));
            }

            // A new adapter makes the pager drop its cached items; notifyDataSetChanged alone does
            // not recreate existing pages.
            activity.pagerAdapter = new ImagePagerAdapter(activity);
            activity.pager.setAdapter(activity.pagerAdapter);
            activity.pagerAdapter.notifyDataSetChanged();
            // Clamps the index. Deleting the third of three images at index 2 leaves two pages, so
            // currentIndex becomes 1. With no pages left the viewer closes, since its menu acts on
            // the current image.
            if (activity.currentIndex >= activity.pageViews.size()) {
                activity.currentIndex = activity.pageViews.size() - 1;
            }
            if (!activity.pageViews.isEmpty()) {
                activity.pager.setCurrentItem(activity.currentIndex);
            } else {
                activity.finish();
            }
        } else {
            Toast.makeText(activity.getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
        }

        dialog.dismiss();
    }
}
