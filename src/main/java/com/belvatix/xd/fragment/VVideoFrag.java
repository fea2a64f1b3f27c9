/*
 * Shows the videos found by a media-store scan as a grid, grouped and ordered by a saved per-type
 * setting. createItems loads the saved order and grouping for mediaType, registers a scan callback
 * and starts the scan. When the scan completes, the callback swaps in the new item list and drops
 * the old FileListProvider, so onItemsChanged builds a fresh one and computes groupList;
 * updateListView then redraws the grid on the UI thread. Menu choices save a new setting through
 * settingsManager, regroup through the existing provider and invalidate the options menu.
 * onPrepareOptionsMenu and onHiddenChanged reload the shared ascending and groupType fields from
 * the saved setting.
 */
package com.belvatix.xd.fragment;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.belvatix.xd.comm.widget.LoadingDialog;
import com.belvatix.xd.coredata.FileItem;
import com.belvatix.xd.coredata.FragmentType;
import com.belvatix.xd.coredata.ViewMode;
import com.belvatix.xd.coredata.holder.MediaRecord;
import com.belvatix.xd.coredata.callback.FragmentInfoProvider;
import com.belvatix.xd.vfs.FileListProvider;
import com.belvatix.xd.vfs.FileListSetting;
import com.belvatix.xd.vfs.GroupMode;
import com.belvatix.xd.vfs.MediaStoreFileLibrary;
import com.belvatix.xd.vfs.exception.FileException;
import com.ln.wenjianguanli.R;

import java.util.ArrayList;

public class VVideoFrag extends VBaseFrag implements FragmentInfoProvider {
    /**
     * Key under which settingsManager loads this fragment's order and grouping; handleMenuItem
     * passes the same value as sortType when saving, so reads and writes use one key.
     */
    private final int mediaType = 2;
    /**
     * Null until the first completed scan and reset on each later one; while it is null, menu
     * choices still save settings but leave groupList unchanged.
     */
    private FileListProvider fileListProvider;

    /**
     * Starts the scan and returns null at once. Items arrive later through onFileScanCompleted,
     * which fills items and regroups them.
     */
    @Override
    protected ArrayList createItems() {
        // One dialog is created and reused across scans; after show() it is dismissed on scan
        // completion or on a FileException.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
        setViewMode(ViewMode.GRID);
        // The saved order and grouping are loaded before the scan starts, so the first grouping
        // after completion already uses them.
        FileListSetting fileListSetting = settingsManager.getSetting(mediaType);

        ascending = fileListSetting.isAscending();
        groupType = fileListSetting.getGroupMode();
        keys = getResources().getStringArray(R.array.str_array_classess);

        fileBrowser = MediaStoreFileLibrary.getInstance(getActivity());
        // The callback is set on the instance returned by getInstance, and a later setCallback on
        // that instance replaces it.
        fileBrowser.setCallback(new VBaseFragCallback() {
            @Override
            public void onFileScanCompleted(FileItem fileItem) {
                // Once the fragment is detached getActivity() returns null, and the scan result is
                // then ignored.
                if (getActivity() != null) {
                    // An empty scan (a null item) empties the list and its groups too, so the
                    // menu can regroup it.
                    items = (ArrayList) fileBrowser.getFileItemList();
                    // A sort chosen before this scan built the provider over the list held then.
                    fileListProvider = null;
                    onItemsChanged();
                    updateListView();
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFileScanAccount(FileItem item) {

            }

            @Override
            public void onFileScanAccount(int count) {

            }
        });
        try {
            // The category string comes from index 3 of the str_array_classess resource, so the
            // index must follow that array's order.
            fileBrowser.setCategory(keys[3]);
            fileBrowser.scanMediaStore();
        } catch (FileException e) {
            // A failed category change or scan leaves items untouched and only closes the dialog.
            loadingDialog.dismiss();
        }
        return null;
    }

    @Override
    public void bindItemView(Context context, MediaRecord mediaRecord, FileItem fileItem, int listType, int viewMode) {

    }


    /**
     * Saves the chosen order or grouping for mediaType, then regroups and rebuilds the menu. This
     * waits for fileListProvider, which a completed scan builds.
     */
    @Override
    protected void handleMenuItem(MenuItem item) {
        FileListSetting fileListSetting = new FileListSetting();
        switch (item.getItemId()) {
            case R.id.menuitem_order:
                // Flips the in-memory flag (false becomes true) and stores it through saveOrder, a
                // different call from the one the grouping cases use.
                ascending = !ascending;
                fileListSetting.setAscending(ascending);
                fileListSetting.setSortType(mediaType);
                settingsManager.saveOrder(fileListSetting);
                break;
            case R.id.menuitem_group_by_name:
                fileListSetting.setSortType(mediaType);
                fileListSetting.setGroupMode(GroupMode.GroupByName);
                settingsManager.saveSetting(fileListSetting);
                groupType = GroupMode.GroupByName;
                break;
            case R.id.menuitem_group_by_format:
                fileListSetting.setSortType(mediaType);
                fileListSetting.setGroupMode(GroupMode.GroupByFormat);
                settingsManager.saveSetting(fileListSetting);
                groupType = GroupMode.GroupByFormat;
                break;
            case R.id.menuitem_group_by_size:
                fileListSetting.setSortType(mediaType);
                fileListSetting.setGroupMode(GroupMode.GroupBySize);
                settingsManager.saveSetting(fileListSetting);
                groupType = GroupMode.GroupBySize;
                break;
            case R.id.menuitem_group_by_join_time:
                fileListSetting.setSortType(mediaType);
                fileListSetting.setGroupMode(GroupMode.GroupByJoinTime);
                settingsManager.saveSetting(fileListSetting);
                groupType = GroupMode.GroupByJoinTime;
                break;
            case R.id.menuitem_group_by_where_form:
                fileListSetting.setSortType(mediaType);
                fileListSetting.setGroupMode(GroupMode.GroupByWhereForm);
                settingsManager.saveSetting(fileListSetting);
                groupType = GroupMode.GroupByWhereForm;
                break;
        }
        // Regroups with the updated groupType and ascending. An item id with no case here still
        // regroups and redraws with unchanged values.
        if (fileListProvider != null) groupList = fileListProvider.getList(groupType, ascending);
        updateListView();
        // Makes onPrepareOptionsMenu run again, so the order title and the checked grouping follow
        // the saved choice.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public FragmentType getFragmentType() {
        return FragmentType.FRAGMENT_VIDEO;
    }

    /**
     * The provider is built over the items list of each completed scan. Other calls reuse it and
     * only regroup.
     */
    @Override
    protected void onItemsChanged() {
        if (fileListProvider == null) {
            fileListProvider = new FileListProvider(sortManager, this.items, ViewMode.GRID);
        }
        groupList = fileListProvider.getList(groupType, ascending);

    }

    protected void updateListView() {
        // Nothing is redrawn while paused. The notify is posted to the UI thread so both the scan
        // callback and menu handling can call this method.
        if (!paused) getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gridHeaderAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean isHide) {
        // On becoming visible, the saved setting is reloaded so the next regroup uses any change
        // stored while hidden.
        if (!isHide) {
            FileListSetting fileListSetting = settingsManager.getSetting(mediaType);
            ascending = fileListSetting.isAscending();
            groupType = fileListSetting.getGroupMode();

        }
        super.onHiddenChanged(isHide);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing before inflating rebuilds the menu from scratch on each call, so items do not
        // pile up.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.xdvvideo, menu);
        if (showHiddenConfig.isShowHidden()) {
            menu.findItem(R.id.menuitem_show_hidden).setTitle(
                    getString(R.string.str_not_show_hidden));
        } else {
            menu.findItem(R.id.menuitem_show_hidden).setTitle(
                    getString(R.string.str_show_hidden));
        }

        FileListSetting fileListSetting = settingsManager.getSetting(mediaType);
        ascending = fileListSetting.isAscending();
        // The title follows the saved order: the positive-sequence string when ascending, the
        // inverted one otherwise.
        if (fileListSetting.isAscending())
            menu.findItem(R.id.menuitem_order).setTitle(getString(R.string.str_positive_sequence));
        else
            menu.findItem(R.id.menuitem_order).setTitle(getString(R.string.str_inverted_sequence));

        groupType = fileListSetting.getGroupMode();
        // Only the item that matches the saved mode is checked. GroupByLastOpenTime has a case
        // here but none in handleMenuItem, and a mode with no case leaves every item unchecked.
        switch (groupType) {
            case GroupByName:
                menu.findItem(R.id.menuitem_group_by_name).setChecked(true);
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
            case GroupByFormat:
                menu.findItem(R.id.menuitem_group_by_format).setChecked(true);
                break;
            case GroupByWhereForm:
                menu.findItem(R.id.menuitem_group_by_where_form).setChecked(true);
                break;
        }

    }
}
