/*
 * Lists files found by a media store scan for one of several categories chosen by a fragment
 * argument, with order and grouping stored per sortType. createItems maps the argument to a
 * category key and a sortType, reads that setting and starts the scan. The callback refills items,
 * regroups them through a FileListProvider built once, and posts an adapter refresh. Menu choices
 * save under sortType before invalidating the menu, which reloads the stored values. Row icons are
 * picked from the path's suffix, and the menu hides group-by-format when sortType is 6.
 */
package com.belvatix.xd.fragment;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.belvatix.xd.coredata.holder.MediaRecord;
import com.belvatix.xd.coredata.FileItem;
import com.belvatix.xd.coredata.FragmentType;
import com.belvatix.xd.coredata.IntentKeys;
import com.belvatix.xd.coredata.ViewMode;
import com.belvatix.xd.coredata.callback.FragmentInfoProvider;
import com.belvatix.xd.comm.widget.LoadingDialog;
import com.belvatix.xd.vfs.util.ExtensionUtils;
import com.belvatix.xd.vfs.FileListProvider;
import com.belvatix.xd.vfs.FileListSetting;
import com.belvatix.xd.vfs.GroupMode;
import com.belvatix.xd.vfs.MediaStoreCallback;
import com.belvatix.xd.vfs.MediaStoreFileLibrary;
import com.belvatix.xd.vfs.exception.FileException;
import com.ln.wenjianguanli.R;

import java.util.ArrayList;
import java.util.Collection;

public class VOtherFrag extends VBaseFrag  implements FragmentInfoProvider {
	
	/**
	 * Null until the first completed scan; handleMenuItem skips regrouping until it exists.
	 */
	private FileListProvider fileList;
	/**
	 * Starts at 7, the value the null-or-empty branch also sets, so a category matching neither
	 * archive nor APK reads setting 7 on a fresh instance.
	 */
	private int sortType = 7;
	
	/**
	 * Returns null; results arrive through the scan callback. The dialog is created once and
	 * reused.
	 */
	@Override
    protected ArrayList createItems() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }

        loadingDialog.show();

        keys = getResources().getStringArray(R.array.str_array_classess);
        fileBrowser = MediaStoreFileLibrary.getInstance(getActivity());
        fileBrowser.setCallback(new MediaStoreCallback() {

            // Clearing items first makes a rescan replace the list. sortManager is resolved before
            // onItemsChanged because the first call passes it to the provider constructor.
            @Override
            public void onFileScanCompleted(Collection<FileItem> items) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                VOtherFrag.this.items.clear();
                VOtherFrag.this.items.addAll(items);
                if (sortManager == null) {
                    sortManager = settingsManager.getSortManager();
                }
                
                onItemsChanged();
                notifyListChanged();
            }
        });

        try {
            // Archive gives key 5 and sort type 6, APK gives key 7 and sort type 4, and null or
            // empty gives key 4 and sort type 7. Any other non-empty category calls no setCategory
            // and keeps the current sortType.
            String category = getArguments().getString(IntentKeys.KEY_CATEGORY);
            if (category != null && !category.equals("")) {
                if (category.equals(IntentKeys.KEY_ARCHIVE)) {
                    fileBrowser.setCategory(keys[5]);
                    sortType = 6;
                } else if (category.equals(IntentKeys.KEY_APK)){
                    fileBrowser.setCategory(keys[7]);
                    sortType = 4;
                }
            } else {
                fileBrowser.setCategory(keys[4]);
                sortType = 7;
            }
            // The setting for the chosen sortType is read before scanning, so the first grouping
            // already uses it.
            FileListSetting mFileListSetting = settingsManager
                    .getSetting(sortType);
            ascending = mFileListSetting.isAscending();
            groupType = mFileListSetting.getGroupMode();

            fileBrowser.scanMediaStore();
        } catch (FileException e) {
            // If setCategory or scanMediaStore throws, only the dialog is dismissed; items and
            // groupList are left as they were.
            loadingDialog.dismiss();
        }
        return null;
    }

    @Override
    public void bindItemView(final Context context, final MediaRecord mediaRecord, final FileItem item,
                             final int listType, final int viewMode) {
        // The suffix checks are case-sensitive, so a path ending in ".ZIP" gets the generic icon.
        // A ".tar.gz" path matches ".gz" and gets the archive icon. listType and viewMode are not
        // used.
        final String path = item.getPath();
        if (path.endsWith(".apk")) {
            // APK rows get an icon that ExtensionUtils produces from the file path, instead of a
            // fixed drawable.
            mediaRecord.icon.setImageDrawable(ExtensionUtils.getIcon(getActivity(), item.getPath()));
        } else if (path.endsWith(".zip") || path.endsWith(".7z") || path.endsWith(".gz") || path.endsWith(".rar") || path.endsWith(".tar")) {
            mediaRecord.icon.setImageResource(R.drawable.desktop_lancuher_archive);
        } else {
            mediaRecord.icon.setImageResource(R.drawable.other_img);
        }
    }
    
    
    @Override
    protected void handleMenuItem(MenuItem item) {
        // Each branch fills only its own fields under the current sortType. Order goes through
        // saveOrder and grouping through saveSetting. Unmatched ids save nothing but still refresh
        // and invalidate the menu.
        FileListSetting mFileListSetting = new FileListSetting();
        switch (item.getItemId()) {
            case R.id.menuitem_order:
                // Example: with sortType 6 and a saved ascending order, one tap stores false under
                // setting 6, and the next menu preparation shows the inverted-sequence title.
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
        // fileList is created by the first completed scan, which then groups as saved above.
        if (fileList != null) groupList = fileList.getList(groupType, ascending);
        notifyListChanged();
        // This leads to onPrepareOptionsMenu, which reloads the just-saved setting to redraw the
        // title and the check mark.
        getActivity().invalidateOptionsMenu();

	}

	@Override
	public FragmentType getFragmentType() {
		return FragmentType.FRAGMENT_OTHER;
	}
    
    @Override
    protected void onItemsChanged() {
        // The provider is built once; later calls only regroup with the current groupType and
        // ascending.
        if (fileList == null) {
            fileList = new FileListProvider(sortManager, items, ViewMode.LIST);
        }
        groupList = fileList.getList(groupType, ascending);
    }
    
    protected void notifyListChanged() {
        // No refresh is posted while paused. Posting through runOnUiThread lets the scan callback
        // call this from any thread.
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
        // When shown again, order and grouping come from the setting under sortType.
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
        // Clearing first prevents duplicate items when the menu is prepared again.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.xdvother, menu);
        // The show-hidden title offers the opposite of the current state.
        if (showHiddenConfig.isShowHidden()) {
            menu.findItem(R.id.menuitem_show_hidden).setTitle(getString(R.string.str_not_show_hidden));
        } else {
            menu.findItem(R.id.menuitem_show_hidden).setTitle(getString(R.string.str_show_hidden));
        }
        // sortType 6 is set only by the archive branch of createItems, so only that list hides the
        // group-by-format item. A saved GroupByFormat mode is still applied to the list.
        if (sortType == 6) {
            menu.findItem(R.id.menuitem_group_by_format).setVisible(false);
        }
        // Stored values overwrite ascending and groupType, so the menu always reflects what
        // was saved.
        FileListSetting mFileListSetting = settingsManager.getSetting(sortType);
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
