/*
 * Shows the folders and files of external storage as a sortable list, loading them through a
 * FileLoader and sorting the fileItems list with a SortManager. initData builds the loader once,
 * points it at the storage root and a start directory, restores the saved group mode and order,
 * registers this fragment as the request listener and starts a refresh. Each finished request is
 * handed to the UI thread, where the list is rebuilt and then sorted. The options menu changes
 * sort key, order and hidden-file display, refreshes, or creates a folder, and
 * onPrepareOptionsMenu redraws titles and checks from the same fields.
 */
package com.belvatix.xd.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.belvatix.common.config.AppSettings;
import com.belvatix.xd.comm.widget.CustomDialog;
import com.belvatix.xd.comm.widget.LoadingDialog;
import com.belvatix.xd.coredata.FragmentType;
import com.belvatix.xd.vfs.CurrentDirChangedListener;
import com.belvatix.xd.vfs.FileListSetting;
import com.belvatix.xd.vfs.FileLoader;
import com.belvatix.xd.vfs.FileRequestListener;
import com.belvatix.xd.vfs.SettingsManager;
import com.belvatix.xd.vfs.SortManager;
import com.belvatix.xd.vfs.SortType;
import com.belvatix.xd.vfs.exception.FileException;
import com.ln.wenjianguanli.R;
import com.belvatix.xd.app.XDApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 本地文件列表界面
 */
@SuppressLint("InflateParams")
public class LocalFrag extends XDBaseListFrag implements FileRequestListener{
	final String TAG = "LocalFrag";
	
	/**
	 * Start directory. When it is null or empty at initData time, the loader starts at the
	 * external storage root instead.
	 */
	public String rootPath = null;
	
	private SortManager sortManager = null;
	private AppSettings showHiddenConfig = null;
	List items = null;
	private com.belvatix.xd.vfs.GroupMode groupType;
	private boolean ascending;
	private SettingsManager settingsManager = null;
	CustomDialog newFolderDialog = null;

	@Override
	protected void onViewReady(View v, Bundle savedInstanceState) {
		
	}

	@Override
	public FragmentType getFragmentType() {
		return FragmentType.FRAGMENT_LOCAL;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The dialog is created once and reused, and it is shown before any loading starts.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity());
		}
		loadingDialog.show();
		items = new ArrayList<>();
		showHiddenConfig = AppSettings.getInstance(getActivity());
		sortManager = new SortManager(getActivity());
		title = getString(R.string.str_root_local);//本地存储标题
		titleView.setText(title);//标题
		// All loader setup, including reading the saved sort setting, runs only while fileLoader
		// is null, so a later initData call keeps the existing loader, its path and its listeners.
		if (fileLoader == null) {
			fileLoader = new FileLoader(getActivity());
			fileLoader.setOnDirChangedListener(new CurrentDirChangedListener() {

				@Override
				public void onCurrentDirChanged(String path) {
					// Each directory change is stored in the application-wide main table under
					// "key_local".
					XDApplication.getInstance().getMainTable().put("key_local", path);
				}
			});
			// The root is set before the current path. A FileException from either call is only
			// printed, and the rest of the setup still runs.
			try {
				fileLoader.setRootPath(Environment.getExternalStorageDirectory()
						.getAbsolutePath());
				if (TextUtils.isEmpty(rootPath)) {
					fileLoader.setCurrentPath(Environment.getExternalStorageDirectory()
							.getAbsolutePath());
				} else {
					fileLoader.setCurrentPath(rootPath);
				}
			} catch (FileException e) {
				e.printStackTrace();
			}
			settingsManager = SettingsManager.getInstance(getActivity());
			// Every sort and order menu handler below saves its setting with sort type 8, so this
			// reads back the last choice made there.
			FileListSetting setting = settingsManager.getSetting(8);// 获取保存的排序设置
			ascending = setting.isAscending();
			// Ascending is set before the sort type, so the comparator used by sortFiles reflects
			// both the key and the direction.
			sortManager.setAscending(ascending);
			groupType = setting.getGroupMode();
			applyGroupSort(groupType);
			loadedFiles = fileLoader.getFileList();
			// The listener is registered before refresh, so the result of this first load reaches
			// onFinishedRequest.
			fileLoader.setRequestListener(this);
			fileLoader.refresh();
		}
		if (fileItems == null) {
			fileItems = new ArrayList<>();
		}
	}
	
	/**
	 * Sets the key and sorts fileItems in place. The direction is whatever setAscending last
	 * stored in sortManager.
	 */
	private void sortFiles(SortType sorttype) {
		sortManager.setSortType(sorttype);
		Comparator comparator = sortManager.getComparator();
		Collections.sort(fileItems, comparator);
	}

	/**
	 * Changes only the sort type and does not sort. A group mode other than these three leaves the
	 * previous sort type in place; for example, GroupByJoinTime selects SortByTime.
	 */
	private void applyGroupSort(com.belvatix.xd.vfs.GroupMode groupType) {
		switch (groupType) {
		case GroupByName:// 按照名称排序
			sortManager.setSortType(com.belvatix.xd.vfs.SortType.SortByName);
			break;
		case GroupByJoinTime:// 按照时间排序
			sortManager.setSortType(com.belvatix.xd.vfs.SortType.SortByTime);
			break;
		case GroupBySize:// 按照文件大小排序
			sortManager.setSortType(com.belvatix.xd.vfs.SortType.SortBySize);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs refresh on a new thread so the menu handler returns at once. The result still arrives
	 * through onFinishedRequest, possibly on that worker thread.
	 */
	private void reloadFiles() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				fileLoader.refresh();
			}
		});
		t.start();
	}

	@Override
	public void onDestroyView() {
		if (sortManager != null) {
			// The current sort key is saved every time the view is torn down.
			sortManager.saveSortType(sortManager.getSortType());
		}

		super.onDestroyView();
	}

	@Override
	public void onFinishedRequest(List items) {
		// The request can finish off the UI thread (see reloadFiles), so the list work is posted
		// there. reloadItems runs before sortFiles so that the fresh list is the one sorted.
		// onRequestDone runs immediately on the calling thread, possibly before the posted block.
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				reloadItems();
				sortFiles(sortManager.getSortType());
			}
		});
		onRequestDone();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		// A fresh setting is built for each selection. Only the fields a case sets are saved with
		// it.
		final FileListSetting setting = new FileListSetting();
		switch (item.getItemId()) {
		case R.id.menuitem_sort_by_name: // 按姓名排序
			sortFiles(com.belvatix.xd.vfs.SortType.SortByName);
			setting.setSortType(8);
			setting.setGroupMode(com.belvatix.xd.vfs.GroupMode.GroupByName);
			settingsManager.saveSetting(setting);
			groupType = com.belvatix.xd.vfs.GroupMode.GroupByName;
			// Flips the check mark. onPrepareOptionsMenu rebuilds the menu later from groupType.
			if (item.isChecked())
				item.setChecked(false);
			else
				item.setChecked(true);
			updateViews();
			break;

		case R.id.menuitem_sort_by_size:// 按大小排序
			sortFiles(com.belvatix.xd.vfs.SortType.SortBySize);
			setting.setSortType(8);
			setting.setGroupMode(com.belvatix.xd.vfs.GroupMode.GroupBySize);
			settingsManager.saveSetting(setting);
			groupType = com.belvatix.xd.vfs.GroupMode.GroupBySize;
			if (item.isChecked())
				item.setChecked(false);
			else
				item.setChecked(true);
			updateViews();
			break;

		case R.id.menuitem_sort_by_time:// 按时间排序
			sortFiles(com.belvatix.xd.vfs.SortType.SortByTime);
			setting.setSortType(8);
			setting.setGroupMode(com.belvatix.xd.vfs.GroupMode.GroupByJoinTime);
			settingsManager.saveSetting(setting);
			groupType = com.belvatix.xd.vfs.GroupMode.GroupByJoinTime;
			if (item.isChecked())
				item.setChecked(false);
			else
				item.setChecked(true);
			updateViews();
			break;

		// Flips the direction and saves it through saveOrder. applyGroupSort restores the sort
		// type matching groupType before resorting. invalidateOptionsMenu makes
		// onPrepareOptionsMenu retitle the order item.
		case R.id.menuitem_order:// 切换正序/倒序
			ascending = !ascending;
			setting.setAscending(ascending);
			setting.setSortType(8);
			settingsManager.saveOrder(setting);
			sortManager.setAscending(ascending);
			applyGroupSort(groupType);
			sortFiles(sortManager.getSortType());
			updateViews();
			getActivity().invalidateOptionsMenu();
			break;

		case R.id.menuitem_refresh: // 刷新文件
			fileLoader.refresh();
			break;

		case R.id.menuitem_show_hidden:// 显示隐藏
			// The hidden-file flag lives in the shared AppSettings. The menu is rebuilt so its
			// title matches, and the reload runs on a worker thread.
			showHiddenConfig.setShowHidden(!showHiddenConfig.isShowHidden());
			getActivity().invalidateOptionsMenu();
			reloadFiles();
			break;

		case R.id.menuitem_new_folder:// 创建下一级目录
				// A new dialog is made on each selection. The default name is preselected so that
				// typing replaces it.
				newFolderDialog = new CustomDialog(getActivity());
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_edit_tv_layout,
						null);
				final EditText editText = (EditText) view
						.findViewById(R.id.dialog_edt_tv);
				editText.setText("新建文件夹");
				editText.selectAll();
				newFolderDialog
						.setView(view)
						.setPositiveButton(getString(R.string.dialog_sure),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										String strFolderName = editText
												.getText().toString();
										// mkdir creates one level under the loader's current path.
										// The list refreshes only when it returns true. On false,
										// for example when the name already exists, nothing
										// happens and nothing is shown.
										if (new java.io.File(fileLoader.getCurrentPath(), strFolderName).mkdir()) fileLoader.refresh();
									}
								})
						.setNegativeButton(getString(R.string.dialog_cancle),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
									}
								}).setCancelable(false).setTitle(getString(R.string.str_new))
						.show();
			break;

		default:
			break;
		}

		return ret;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared and re-inflated on every preparation, so titles and check marks
		// always come from the current fields.
		menu.clear();
		getActivity().getMenuInflater().inflate(R.menu.local_menu, menu);
		if (showHiddenConfig.isShowHidden()) {
			menu.findItem(R.id.menuitem_show_hidden).setTitle(
					getString(R.string.str_not_show_hidden));
		} else {
			menu.findItem(R.id.menuitem_show_hidden).setTitle(
					getString(R.string.str_show_hidden));
		}
		if (ascending) {
			menu.findItem(R.id.menuitem_order).setTitle(
					getString(R.string.str_positive_sequence));
		} else {
			menu.findItem(R.id.menuitem_order).setTitle(
					getString(R.string.str_inverted_sequence));
		}
		// Checks the item for the saved group mode. Any other mode leaves every sort item
		// unchecked.
		switch (groupType) {
		case GroupByName:
			menu.findItem(R.id.menuitem_sort_by_name).setChecked(true);
			break;
		case GroupByJoinTime:
			menu.findItem(R.id.menuitem_sort_by_time).setChecked(true);
			break;
		case GroupBySize:
			menu.findItem(R.id.menuitem_sort_by_size).setChecked(true);
			break;
		default:
			break;
		}
		super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public void onResume() {
		// Reloads on every resume, but only once initData has created the loader.
		if (fileLoader != null) {
			fileLoader.refresh();
		}
		super.onResume();
	}
}
