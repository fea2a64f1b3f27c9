/*
 * A folder picker that shows a folder tree, lets the user pick a destination, then applies a
 * pending selection to it. onCreate chooses a storage-backed or collection-backed
 * VirtualFileSystem from the intent action and sets title and rootName. initViews wires the views,
 * and loadOperationData registers this activity as the FileRequestListener and takes the
 * selection. Tapping a directory calls enterDirectory and refresh; listings arrive in
 * onFinishedRequest, which fills fileItems and posts RefreshRunnable. On OK, onClick acts on
 * fileSystem's current path, sets a result code and finishes.
 */
package com.dalderex.reader;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.PageTracker;
import com.belvatix.xd.app.XDApplication;
import com.belvatix.xd.comm.widget.CustomDialog;
import com.belvatix.xd.coredata.FileItem;
import com.belvatix.xd.vfs.FileRequestListener;
import com.belvatix.xd.vfs.LocalFileLibrary;
import com.belvatix.xd.vfs.StorageFileSystem;
import com.belvatix.xd.vfs.VirtualFileSystem;
import com.belvatix.xd.vfs.exception.VfsException;
import com.belvatix.xd.vfs.util.IdGenerator;
import com.belvatix.xd.vfs.util.PathUtils;
import com.ln.wenjianguanli.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Folder picker for six intent actions: move, copy or cut files on storage, move or add entries in
 * the collection store, or pick a folder to decompress into. The chosen folder is the one open when OK
 * is pressed.
 */
public class XDMoveToActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, FileRequestListener {

	private final String TAG = "XDMoveToActivity";
	private Toolbar toolbar;
	TextView rootTextView;
	private ImageView upLevelView;
	private HorizontalScrollView partnersScroll = null;
	LinearLayout partnersLayout = null;
	ListView listView = null;
	private TextView cancelView = null;
	private TextView newFolderView = null;
	private TextView okView = null;
	CustomDialog dialog = null;
	/**
	 * Rows behind the list; onItemClick indexes it by adapter position, so it must hold the same
	 * items in the same order as the list shows.
	 */
	List fileItems = null;
	List pathList = null;
	/**
	 * Holds the values of the handed-over map; onClick casts each one to FileItem.
	 */
	private Collection selectedItems = null;
	/**
	 * Set only for the two collection actions and null otherwise, which is why onDestroy checks
	 * it.
	 */
	com.belvatix.xd.vfs.CollectionStore collectionStore = null;
	private String title;
	String rootName;
	com.belvatix.xd.coredata.model.CoreDataModel coreDataModel;
	VirtualFileSystem fileSystem;
	String action;
	/**
	 * One listener is shared by the root label, the up-level icon and every path segment view.
	 */
	final View.OnClickListener pathClickListener = new MoveToClickListener(this);

	public XDMoveToActivity() {
		// Created here rather than in onCreate, so onFinishedRequest can clear it even before any
		// listing arrives.
		fileItems = new ArrayList();
	}

	/**
	 * Takes the selection handed over through the application object. It is cleared so it is read
	 * only once. If it is missing or is not a HashMap, selectedItems stays empty and the clear is
	 * skipped.
	 */
	private void loadOperationData(Bundle savedInstanceState) {
		fileSystem.reset();
		pathList = fileSystem.getPathList();
		// Registers this activity to receive listings through onFinishedRequest.
		fileSystem.setFileRequestListener(this);

		try {
			HashMap map = (HashMap) ((XDApplication) getApplicationContext()).operationData;
			selectedItems = new ArrayList();
			selectedItems.addAll(map.values());
			((XDApplication) getApplicationContext()).operationData = null;
		} catch (Exception e) {
			// With an empty selection, pressing OK loops over nothing but still sets the action's
			// result and finishes.
			selectedItems = new ArrayList();
			Log.v(TAG, "operation data == null, or cast error.");
		}
	}

	private void addPartnerView(String path) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.leftMargin = 12;

		TextView pathView = (TextView) createPartnerView();
		// Ids start at 4096 and rise with the child count: the first segment gets 4096, the third
		// 4098.
		pathView.setId(partnersLayout.getChildCount() + 4096);
		pathView.setText(path);
		pathView.setOnClickListener(this.pathClickListener);

		partnersLayout.addView(pathView, layoutParams);
	}

	private View createPartnerView() {
		LayoutInflater inflater = getLayoutInflater();
		// Passing partnersLayout with attachToRoot false gives the view layout params for that
		// parent without adding it; addPartnerView adds it, and inflate returns the TextView
		// itself rather than the parent.
		return inflater.inflate(R.layout.com_icon_textview, partnersLayout, false);
	}

	private void initViews(Bundle savedInstanceState) {
		toolbar = (Toolbar) this.findViewById(R.id.toolbar);
		// The toolbar is optional in the layout; title must already be set by onCreate.
		if (toolbar != null) {
			toolbar.setTitle(this.title);
			toolbar.setTitleTextColor(Color.WHITE);
			this.setSupportActionBar(toolbar);
			toolbar.setNavigationIcon(R.drawable.back_btn);
			toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
		}

		rootTextView = (TextView) findViewById(R.id.tv_file_tree_root);
		rootTextView.setText(rootName);
		rootTextView.setOnClickListener(this.pathClickListener);

		upLevelView = (ImageView) findViewById(R.id.iv_file_tree_up_level);
		upLevelView.setOnClickListener(this.pathClickListener);

		partnersScroll = (HorizontalScrollView) findViewById(R.id.hv_file_tree_partners);
		partnersLayout = (LinearLayout) findViewById(R.id.layout_file_tree_partners);
		listView = (ListView) findViewById(R.id.general_layout_lv);
		listView.setOnItemClickListener(this);

		cancelView = (TextView) findViewById(R.id.tv_cancel);
		cancelView.setOnClickListener(this);
		newFolderView = (TextView) findViewById(R.id.tv_new_folder);
		newFolderView.setOnClickListener(this);
		okView = (TextView) findViewById(R.id.tv_ok);
		okView.setOnClickListener(this);
	}

	public void refreshList() {
		// Posts the list update to the UI thread, whatever thread calls this method.
		runOnUiThread(new RefreshRunnable(this));
	}

	public void showPartners(List paths) {
		this.partnersLayout.removeAllViews();
		// Any empty list equals EMPTY_LIST by the List equality rule, so null and empty both leave
		// the bar cleared and skip the scroll.
		if(paths != null && !Collections.EMPTY_LIST.equals(paths)) {
			String path;
			// The for-update clause adds each path right after the body reads it.
			for(Iterator iterator = paths.iterator(); iterator.hasNext(); this.addPartnerView(path)) {
				path = (String)iterator.next();
			}

			// Scrolls to the right end, so the deepest segment stays in view.
			this.partnersScroll.fullScroll(View.FOCUS_RIGHT);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_cancel: {
				XDMoveToActivity.this.finish();
				break;
			}
			case R.id.tv_new_folder: {
				dialog = new CustomDialog(XDMoveToActivity.this);
				LayoutInflater inflater = LayoutInflater.from(XDMoveToActivity.this);
				@SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.dialog_edit_tv_layout, null);
				final EditText nameEdit = (EditText) dialogView.findViewById(R.id.dialog_edt_tv);
				nameEdit.setText("新建文件夹");
				// Selecting the default name lets typing replace it at once; setCancelable(false)
				// leaves the two buttons as the only way to close the dialog.
				nameEdit.selectAll();
				dialog.setView(dialogView).
						setPositiveButton(getString(R.string.dialog_sure), new DialogSureListener(this,nameEdit)).
						setNegativeButton(getString(R.string.dialog_cancle), new DialogCancelListener(this)).
						setCancelable(false).
						setTitle(getString(R.string.str_new)).show();
				break;
			}
			case R.id.tv_ok: {
				if (action.equals("com.belvatix.xd.action.move_to") || action.equals("com.belvatix.xd.action.copy_paste_to")
						|| action.equals("com.belvatix.xd.action.cut_paste_to")) {
					for (FileItem finalFI : (Iterable<FileItem>) selectedItems) {
						File srcFile = new File(finalFI.getFilePath());
						// The destination is the open folder joined with the item's own name, so
						// each item keeps its name.
						File destFile = new File(PathUtils.join(fileSystem.getCurrentPath(), finalFI.getName()));
						// Only copy_paste_to copies; move_to and cut_paste_to both rename in
						// place.
						if (action.endsWith("copy_paste_to")) StorageFileSystem.copy(srcFile, destFile); else srcFile.renameTo(destFile);
					}
					// The result code tells the caller which action ran: 0 for a storage move, 3
					// for a copy, 4 for a cut, 1 for collection changes, 2 for decompress.
					setResult(action.endsWith("copy_paste_to") ? 3 : action.endsWith("cut_paste_to") ? 4 : 0);
				} else if (action.equals("com.belvatix.xd.action.collection_move_to")) {
					// All updates for the selection run inside one transaction on the collection
					// store.
					collectionStore.beginTransaction();
					String path = fileSystem.getCurrentPath();
					String parentId = "0";
					if (!"/".equals(path)) {
						parentId = collectionStore.findIdByPath(path);
					}
					// Parent id "0" stands for the root: it is used when the open path is "/" and
					// also when the lookup gives null or an empty string.
					parentId = TextUtils.isEmpty(parentId) ? "0" : parentId;
					for (FileItem finalFI : (Iterable<FileItem>) selectedItems) {
						// Moving a folder into itself stops the whole loop: items already handled
						// stay moved and later items are not touched.
						if (finalFI.getPath().equals(fileSystem.getCurrentPath())) {
							Toast.makeText(getApplicationContext(), "不能将文件夹移动至自身", Toast.LENGTH_SHORT).show();
							break;
						} else {
							String filePath = PathUtils.join(fileSystem.getCurrentPath(), finalFI.getName());
							// A name clash in the target skips only this item, and the loop goes
							// on.
							if (collectionStore.exists(filePath)) {
								Toast.makeText(getApplicationContext(), "文件夹中已存在文件" + finalFI.getName(), Toast.LENGTH_SHORT).show();
							} else {
								// The same FileItem object is changed in place and then written
								// back to the store.
								finalFI.setPath(filePath);
								finalFI.setParentId(parentId);
								collectionStore.update(finalFI);
							}
						}
					}
					collectionStore.endTransaction();
					collectionStore.close();
					setResult(1);
				} else if (action.equals("com.belvatix.xd.action.collect_as")) {
					collectionStore.beginTransaction();
					String path = fileSystem.getCurrentPath();
					String parentId = "0";
					if (!"/".equals(path)) {
						parentId = collectionStore.findIdByPath(path);
					}
					parentId = TextUtils.isEmpty(parentId) ? "0" : parentId;
					for (FileItem finalFI : (Iterable<FileItem>) selectedItems) {
						// The duplicate check looks up the file path across the whole store, not
						// just the target folder.
						if (!TextUtils.isEmpty(collectionStore.findIdByFilePath(finalFI.getFilePath()))) {
							Toast.makeText(getApplicationContext(), "已收藏过文件" + finalFI.getName(), Toast.LENGTH_SHORT).show();
						} else {
							// A copy with a fresh id is inserted, so the selected item itself is
							// left unchanged.
							FileItem newFI = new FileItem(finalFI);
							newFI.setId(IdGenerator.newId());
							newFI.setPath(PathUtils.join(fileSystem.getCurrentPath(), finalFI.getName()));
							newFI.setParentId(parentId);
							collectionStore.insert(newFI);
						}
					}
					collectionStore.endTransaction();
					collectionStore.close();
					// The completion toast shows even when some items were skipped as already
					// collected.
					Toast.makeText(getApplicationContext(), getString(R.string.str_collection_complete, ""), Toast.LENGTH_SHORT).show();
					setResult(1);
				} else if (action.equals("com.belvatix.xd.action.decompress_to")) {
					Intent intent = new Intent();
					intent.putExtra("path", fileSystem.getCurrentPath() + "");
					// Only decompress_to returns data: the picked folder under the extra key
					// "path".
					setResult(2, intent);
				}
				// Every OK press finishes the activity; for an action matching no branch, no
				// result is set before finishing.
				XDMoveToActivity.this.finish();
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {// 各集合意图判断
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up views; the branches below must set
		// title, rootName and fileSystem before initViews and loadOperationData use them.
		setContentView(R.layout.activity_xdmove_to);
		action = getIntent().getAction();
		Log.e(TAG, "action : " + action);
		// The launching intent must carry one of the six actions below. With any other action,
		// fileSystem and title stay null, and with no action this line throws.
		if (action.equals("com.belvatix.xd.action.move_to") || action.equals("com.belvatix.xd.action.copy_paste_to")
				|| action.equals("com.belvatix.xd.action.cut_paste_to")) {
			title = getString(R.string.str_move_to);
			rootName = getString(R.string.str_root_local);
			fileSystem = new StorageFileSystem(this);
			// Move, copy and cut use MoveToFolderListener, while decompress_to uses
			// MoveToFolderNameListener.
			fileSystem.setFolderListener(new MoveToFolderListener(this));
			// Both storage branches use the external storage directory as the root and as the
			// first folder opened.
			fileSystem.setRootPath(Environment.getExternalStorageDirectory().getAbsolutePath());
			fileSystem.openPath(Environment.getExternalStorageDirectory().getAbsolutePath());
		} else if (action.equals("com.belvatix.xd.action.collection_move_to")) {
			title = getString(R.string.str_move_to);
			rootName = getString(R.string.opt_action_collection);
			fileSystem = new LocalFileLibrary(this);
			// Both collection actions reach the store through the LocalFileLibrary.
			collectionStore = ((LocalFileLibrary) fileSystem).getCollectionStore();
		} else if (action.equals("com.belvatix.xd.action.collect_as")) {
			title = getString(R.string.str_collect_to);
			rootName = getString(R.string.opt_action_collection);
			fileSystem = new LocalFileLibrary(this);
			collectionStore = ((LocalFileLibrary) fileSystem).getCollectionStore();
		} else if (action.equals("com.belvatix.xd.action.decompress_to")) {
			title = getString(R.string.str_decompress_to);
			rootName = getString(R.string.str_root_local);
			fileSystem = new StorageFileSystem(this);
			fileSystem.setFolderListener(new MoveToFolderNameListener(this));
			fileSystem.setRootPath(Environment.getExternalStorageDirectory().getAbsolutePath());
			fileSystem.openPath(Environment.getExternalStorageDirectory().getAbsolutePath());
		}
		initViews(savedInstanceState);
		loadOperationData(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// For storage actions no store was created, so there is nothing to close.
		if (collectionStore != null) {
			collectionStore.close();
		}
		super.onDestroy();
	}

	@Override
	public void onFinishedRequest(List list) {
		try {
			// The list is replaced rather than extended; a null result leaves it empty. Errors
			// here are swallowed, and refreshList still runs.
			fileItems.clear();
			if (list != null) {
				fileItems.addAll(list);
			}
		} catch (Exception ignored) {
		}

		this.refreshList();
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long id) {
		FileItem fileItem = (FileItem) this.fileItems.get(position);
		// Taps on files do nothing; only directories are entered.
		if (fileItem.isDirectory()) {
			try {
				// A failed enterDirectory is ignored, and pathList and refresh still run.
				this.fileSystem.enterDirectory(fileItem.getPath());
			} catch (VfsException ignored) {
			}

			this.pathList = this.fileSystem.getPathList();
			// Reloads the listing, which reaches fileItems through the registered
			// onFinishedRequest callback.
			this.fileSystem.refresh();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page tracker's pause and resume calls are paired with the activity lifecycle.
		PageTracker.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onResume(this);
	}
}
