/*
 * Lists files found by a media store scan of one fixed category, using stored setting 1 for order
 * and grouping, and draws thumbnails that may arrive after a row is first bound. createItems reads
 * the setting, registers a scan callback and starts the scan. The callback refills the shared
 * items, regroups them through a FileListProvider built once, and posts an adapter refresh. Menu
 * choices save setting 1 before the menu is invalidated, because onPrepareOptionsMenu and
 * onHiddenChanged reload ascending and groupType from storage. removeItem also announces the
 * removed path with a broadcast.
 */
package com.belvatix.xd.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Menu;
import android.view.MenuItem;

import com.belvatix.xd.image.BitmapLoader;
import com.belvatix.xd.coredata.holder.MediaRecord;
import com.belvatix.xd.coredata.FileItem;
import com.belvatix.xd.coredata.FragmentType;
import com.belvatix.xd.coredata.ViewMode;
import com.belvatix.xd.coredata.callback.FragmentInfoProvider;
import com.belvatix.xd.comm.widget.LoadingDialog;
import com.belvatix.xd.vfs.FileListProvider;
import com.belvatix.xd.vfs.FileListSetting;
import com.belvatix.xd.vfs.GroupMode;
import com.belvatix.xd.vfs.MediaStoreCallback;
import com.belvatix.xd.vfs.MediaStoreFileLibrary;
import com.belvatix.xd.vfs.exception.FileException;
import com.ln.wenjianguanli.R;

import java.util.ArrayList;
import java.util.Collection;

public class VMusicFrag extends VBaseFrag implements FragmentInfoProvider {

    /**
     * Null until the first completed scan; after that every regrouping reuses it.
     */
    private FileListProvider fileList;

	/**
	 * Returns null; the list is filled by the scan callback. The dialog is created once and shown
	 * again on each call.
	 */
	@Override
    protected ArrayList createItems() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }

        loadingDialog.show();

        keys = getResources().getStringArray(R.array.str_array_classess);
        // Setting 1 is read before the scan starts and before the callback is registered, so the
        // first grouping in the callback uses the saved order and mode.
        FileListSetting mFileListSetting = settingsManager.getSetting(1);
        ascending = mFileListSetting.isAscending();
        groupType = mFileListSetting.getGroupMode();
        fileBrowser = MediaStoreFileLibrary.getInstance(getActivity());
        fileBrowser.setCallback(new MediaStoreCallback() {

            // The callback clears items before adding, so a rescan replaces the list rather than
            // duplicating it. sortManager is resolved first because the first onItemsChanged
            // passes it to the provider constructor.
            @Override
            public void onFileScanCompleted(Collection<FileItem> items) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                VMusicFrag.this.items.clear();
                VMusicFrag.this.items.addAll(items);
                if (sortManager == null) {
                    sortManager = settingsManager.getSortManager();
                }
               
                onItemsChanged();
                notifyListChanged();
            }
        });

        try {
            // This fragment only ever scans keys[2]. If either call throws FileException, only the
            // dialog is dismissed and the list keeps its earlier contents.
            fileBrowser.setCategory(keys[2]);
            fileBrowser.scanMediaStore();
        } catch (FileException e) {
            loadingDialog.dismiss();
        }
        return null;
    }

    @Override
    public void bindItemView(final Context context, final MediaRecord mediaRecord, final FileItem item,
                             final int listType, final int viewMode) {
        // A non-null result is shown at once. On null the music placeholder is shown, and when the
        // loader callback fires, listAdapter.refreshIcon receives the bitmap for that item.
        Bitmap bitmap = null;
        try {
            bitmap = BitmapLoader.getInstance().loadThumbnail(context, item, listType, viewMode, new BitmapLoader.Callback() {
                @Override
                public void onThumbnailLoaded(FileItem item, Bitmap bitmap) {
                    listAdapter.refreshIcon(item, bitmap);
                }
            });
            if (bitmap != null) {
                mediaRecord.icon.setImageBitmap(bitmap);
            } else {
                mediaRecord.icon.setImageResource(R.drawable.music_img);
            }
        } catch (Exception e) {
            // Any exception raised while loading or setting the bitmap falls back to the
            // placeholder, so a loader error does not leave binding.
            mediaRecord.icon.setImageResource(R.drawable.music_img);
        }
    }

    @Override
    protected void handleMenuItem(MenuItem item) {
        // The setting holds only what the branch sets, always keyed by 1. Order toggles go through
        // saveOrder and grouping choices through saveSetting. Unmatched ids save nothing but still
        // refresh the list and invalidate the menu.
        FileListSetting mFileListSetting = new FileListSetting();
        switch (item.getItemId()) {
            case R.id.menuitem_order:
                // Example: if the saved order is descending, one tap stores ascending true under
                // setting 1, and the next menu preparation shows the positive-sequence title.
                ascending = !ascending;
                mFileListSetting.setAscending(ascending);
                mFileListSetting.setSortType(1);
                settingsManager.saveOrder(mFileListSetting);
                break;
            case R.id.menuitem_group_by_name:
                mFileListSetting.setSortType(1);
                mFileListSetting.setGroupMode(GroupMode.GroupByName);
                settingsManager.saveSetting(mFileListSetting);
                groupType = GroupMode.GroupByName;
                break;
            case R.id.menuitem_group_by_format:
                mFileListSetting.setSortType(1);
                mFileListSetting.setGroupMode(GroupMode.GroupByFormat);
                settingsManager.saveSetting(mFileListSetting);
                groupType = GroupMode.GroupByFormat;
                break;
            case R.id.menuitem_group_by_size:
                mFileListSetting.setSortType(1);
                mFileListSetting.setGroupMode(GroupMode.GroupBySize);
                settingsManager.saveSetting(mFileListSetting);
                groupType = GroupMode.GroupBySize;
                break;
           case R.id.menuitem_group_by_join_time:
               mFileListSetting.setSortType(1);
               mFileListSetting.setGroupMode(GroupMode.GroupByJoinTime);
               settingsManager.saveSetting(mFileListSetting);
               groupType = GroupMode.GroupByJoinTime;
               break;
           case R.id.menuitem_group_by_where_form:
               mFileListSetting.setSortType(1);
               mFileListSetting.setGroupMode(GroupMode.GroupByWhereForm);
               settingsManager.saveSetting(mFileListSetting);
               groupType = GroupMode.GroupByWhereForm;
               break;
        }
        // fileList is created only by the first completed scan, which then groups as saved above.
        if (fileList != null) groupList = fileList.getList(groupType, ascending);
        notifyListChanged();
        // This leads to onPrepareOptionsMenu, which reloads setting 1 and redraws the order title
        // and the check mark from it.
        getActivity().invalidateOptionsMenu();
    }

	@Override
	public FragmentType getFragmentType() {
		return FragmentType.FRAGMENT_MUSIC;
	}
	
	@Override
    public void removeItem(int index, FileItem item) {
        // Passes index and item to the inherited updateItem, then broadcasts the removed item's
        // path as an extra under a fixed action string.
        super.updateItem(index, item);
        Intent intent = new Intent("com.belvatix.remote.image.delete");
        intent.putExtra("com.belvatix.remote_delete.path", item.getPath());
        getActivity().sendBroadcast(intent);
    }
    
    @Override
    protected void onItemsChanged() {
        // The provider is built once from sortManager and items; later calls only request a new
        // grouping with the current groupType and ascending.
        if (fileList == null) {
            fileList = new FileListProvider(sortManager, items, ViewMode.LIST);
        }
        groupList = fileList.getList(groupType, ascending);
    }
    
    protected void notifyListChanged() {
        // No refresh is posted while paused, so data changed then appears only after a later
        // notify. The post lets scan and loader callbacks call this from any thread.
        if (!this.paused) {
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listAdapter.notifyDataSetChanged();
                }
            });
        }
    }
    
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        // When shown again, order and grouping come from stored setting 1.
        if (!hidden) {
            FileListSetting mFileListSetting = settingsManager.getSetting(1);
            ascending = mFileListSetting.isAscending();
            groupType = mFileListSetting.getGroupMode();
        }
        // The fields are refreshed before the superclass handles the visibility change.
        super.onHiddenChanged(hidden);
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing before inflating keeps repeated preparations from adding duplicate items.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.xdvmusic, menu);
        // The show-hidden title offers the opposite of the current state.
        if (showHiddenConfig.isShowHidden()) {
            menu.findItem(R.id.menuitem_show_hidden).setTitle(getString(R.string.str_not_show_hidden));
        } else {
            menu.findItem(R.id.menuitem_show_hidden).setTitle(getString(R.string.str_show_hidden));
        }
        // Stored values replace ascending and groupType here, so the titles and check marks
        // always match what was saved.
        FileListSetting mFileListSetting = settingsManager.getSetting(1);
        ascending = mFileListSetting.isAscending();
        if (mFileListSetting.isAscending()) {
            menu.findItem(R.id.menuitem_order).setTitle(getString(R.string.str_positive_sequence));
        } else {
            menu.findItem(R.id.menuitem_order).setTitle(getString(R.string.str_inverted_sequence));
        }
        groupType = mFileListSetting.getGroupMode();
        // Only the stored mode's item is checked; a mode without a case leaves all group items
        // unchecked.
        switch (groupType) {
            case GroupByName:
                menu.findItem(R.id.menuitem_group_by_name).setChecked(true);
                break;
            case GroupByFormat:
                menu.findItem(R.id.menuitem_group_by_format).setChecked(true);
                break;
            case GroupBySize:
                menu.findItem(R.id.menuitem_group_by_size).setChecked(true);
                break;
            case GroupByJoinTime:
                menu.findItem(R.id.menuitem_group_by_join_time).setChecked(true);
                break;
            case GroupByLastOpenTime:
                menu.findItem(R.id.menuitem_group_by_last_open_time).setChecked(true);
                break;
            case GroupByWhereForm:
                menu.findItem(R.id.menuitem_group_by_where_form).setChecked(true);
                break;
        }
    }
    
    
}
