/*
 * Lists files found by a media store scan for one category, grouped and ordered by a stored
 * setting chosen by sortType, with an options menu that changes that setting. createItems picks
 * the category and sortType, reads the saved order and grouping, and starts the scan. The scan
 * callback refills the inherited items, builds or reuses the FileListProvider in onItemsChanged,
 * and posts an adapter refresh. handleMenuItem has to save each change under sortType before
 * invalidating the menu, because onPrepareOptionsMenu and onHiddenChanged reload ascending and
 * groupType from storage.
 */
package com.belvatix.xd.fragment;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.belvatix.a.thumbs.ThumbnailLoader;
import com.belvatix.xd.coredata.holder.MediaRecord;
import com.belvatix.xd.coredata.FileItem;
import com.belvatix.xd.coredata.FragmentType;
import com.belvatix.xd.coredata.IntentKeys;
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

public class VDocFrag extends VBaseFrag  implements FragmentInfoProvider {
	
	/**
	 * Null until the first completed scan, when onItemsChanged builds it from sortManager and the
	 * items list, and reused after that; handleMenuItem checks for null before regrouping.
	 */
	private FileListProvider fileList;
	/**
	 * Stays -1 until createItems sets it to 5 when a category argument is present or to 0
	 * otherwise; every read and save of the setting uses this key.
	 */
	private int sortType = -1;
	
	@Override
    protected ArrayList createItems() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }

        loadingDialog.show();
        String category = getArguments().getString(IntentKeys.KEY_CATEGORY);
        keys = getResources().getStringArray(R.array.str_array_classess);
        fileBrowser = MediaStoreFileLibrary.getInstance(getActivity());
        fileBrowser.setCallback(new MediaStoreCallback() {

            // Runs when the scan finishes; notifyListChanged posts the adapter refresh with
            // runOnUiThread, so this callback can run on any thread.
            @Override
            public void onFileScanCompleted(Collection<FileItem> items) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                // Clearing first makes a rescan replace the list instead of appending duplicate
                // entries.
                VDocFrag.this.items.clear();
                VDocFrag.this.items.addAll(items);
                // sortManager must be set before onItemsChanged, because the first call passes it
                // to the FileListProvider constructor.
                if (sortManager == null) {
                    sortManager = settingsManager.getSortManager();
                }
                onItemsChanged();
                notifyListChanged();
            }
        });

        try {
            // Any non-empty category selects keys[6] and setting 5, whatever its value; null or ""
            // selects keys[0] and setting 0.
            if (category != null && !category.equals("")) {
                sortType = 5;
                fileBrowser.setCategory(keys[6]);
            } else {
                fileBrowser.setCategory(keys[0]);
                sortType = 0;
            }
            // The setting is read before scanning, so the first grouping in the callback already
            // uses the saved order and mode.
            FileListSetting mFileListSetting = settingsManager
                    .getSetting(sortType);
            ascending = mFileListSetting.isAscending();
            groupType = mFileListSetting.getGroupMode();

            fileBrowser.scanMediaStore();
        } catch (FileException e) {
            // If setCategory or scanMediaStore throws, only the dialog is dismissed; items and
            // groupList keep their earlier contents.
            loadingDialog.dismiss();
        }
        return null;
    }

    @Override
    public void bindItemView(final Context context, final MediaRecord mediaRecord, final FileItem item,
                             final int listType, final int viewMode) {
        // listType and viewMode are ignored, and every row gets the icon for the file's extension
        // in list mode rather than a per-file thumbnail.
        mediaRecord.icon.setImageResource(ThumbnailLoader.getIconResource(getActivity(), item.getExtension(), ViewMode.LIST));
    }
    
    @Override
    protected void handleMenuItem(MenuItem item) {
        // A fresh setting holds only the fields a branch sets. The order branch stores it with
        // saveOrder and the grouping branches with saveSetting. Any other menu id saves nothing,
        // but the list is still refreshed and the menu invalidated.
        FileListSetting mFileListSetting = new FileListSetting();
        switch (item.getItemId()) {
	        case R.id.menuitem_order:
	            // Example: if the saved order is ascending, one tap stores false under sortType,
	            // and the next menu preparation shows the inverted-sequence title.
	            ascending = !ascending;
	            mFileListSetting.setAscending(ascending);
	            mFileListSetting.setSortType(sortType);
	            settingsManager.saveOrder(mFileListSetting);
	            break;
	        case R.id.menuitem_group_by_name:
	            mFileListSetting.setSortType(sortType);
	            mFileListSetting.setGroupMode(GroupMode.GroupByName);
	            settingsManager.saveSetting(mFileListSetting);
	            groupType = GroupMode.GroupByName;
	            break;
	        case R.id.menuitem_group_by_format:
	            mFileListSetting.setSortType(sortType);
	            mFileListSetting.setGroupMode(GroupMode.GroupByFormat);
	            settingsManager.saveSetting(mFileListSetting);
	            groupType = GroupMode.GroupByFormat;
	            break;
	        case R.id.menuitem_group_by_size:
	            mFileListSetting.setSortType(sortType);
	            mFileListSetting.setGroupMode(GroupMode.GroupBySize);
	            settingsManager.saveSetting(mFileListSetting);
	            groupType = GroupMode.GroupBySize;
	            break;
           case R.id.menuitem_group_by_join_time:
               mFileListSetting.setSortType(sortType);
               mFileListSetting.setGroupMode(GroupMode.GroupByJoinTime);
               settingsManager.saveSetting(mFileListSetting);
               groupType = GroupMode.GroupByJoinTime;
               break;
           case R.id.menuitem_group_by_where_form:
               mFileListSetting.setSortType(sortType);
               mFileListSetting.setGroupMode(GroupMode.GroupByWhereForm);
               settingsManager.saveSetting(mFileListSetting);
               groupType = GroupMode.GroupByWhereForm;
               break;
        }
        // fileList exists only after the first completed scan, which then groups as saved above.
        if (fileList != null) groupList = fileList.getList(groupType, ascending);
        notifyListChanged();
        // This leads to onPrepareOptionsMenu, which rereads the setting saved above to refresh the
        // order title and the check mark.
        getActivity().invalidateOptionsMenu();
    }

	@Override
	public FragmentType getFragmentType() {
		return FragmentType.FRAGMENT_DOC;
	}
   
    @Override
    protected void onItemsChanged() {
        // The provider is built once; later calls only ask it for a new grouping with the current
        // groupType and ascending.
        if (fileList == null) {
            fileList = new FileListProvider(sortManager, items, ViewMode.LIST);
        }
        groupList = fileList.getList(groupType, ascending);
    }
    
    protected void notifyListChanged() {
        // No refresh is posted while paused, so changes made then appear only after a later
        // notify.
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
        // On becoming visible, order and grouping come from the stored setting under sortType.
        if (!hidden) {
            FileListSetting mFileListSetting = settingsManager.getSetting(sortType);
            ascending = mFileListSetting.isAscending();
            groupType = mFileListSetting.getGroupMode();
        }
        // The fields are reloaded before the superclass handles the change.
        super.onHiddenChanged(hidden);
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing first keeps repeated preparations from stacking duplicate menu items.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.xdvdoc, menu);
        // The show-hidden item is titled with the opposite of the current state.
        if (showHiddenConfig.isShowHidden()) {
            menu.findItem(R.id.menuitem_show_hidden).setTitle(getString(R.string.str_not_show_hidden));
        } else {
            menu.findItem(R.id.menuitem_show_hidden).setTitle(getString(R.string.str_show_hidden));
        }
        // This overwrites ascending and groupType from storage, so handleMenuItem must save a
        // change before invalidating the menu.
        FileListSetting mFileListSetting = settingsManager.getSetting(sortType);
        ascending = mFileListSetting.isAscending();
        if (mFileListSetting.isAscending()) {
            menu.findItem(R.id.menuitem_order).setTitle(getString(R.string.str_positive_sequence));
        } else {
            menu.findItem(R.id.menuitem_order).setTitle(getString(R.string.str_inverted_sequence));
        }

        groupType = mFileListSetting.getGroupMode();
        // Only the item for the stored mode is checked; a mode with no case here leaves every
        // group item unchecked.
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
