/*
 * Browses the contents of one archive file, named by the "path" intent extra, as a folder list
 * with a breadcrumb bar, and starts its extraction. DiskFileHelper holds the current folder. Each
 * navigation step (item tap, breadcrumb, up, back) moves it and copies its partner list into
 * mPartnerList. The helper's change callback then rebuilds mCurrentEntities and calls refreshUI to
 * redraw the labels and the adapter. A long press enters pick mode, tracked by isLongClickMode,
 * the support action mode and mSelectedEntitySet. The decompress button asks XDMoveToActivity for
 * a target folder, and onActivityResult extracts either the picked entries or the whole archive.
 */
package com.hu.p7zip;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.analytics.agent.PageTracker;
import com.belvatix.xd.comm.widget.DecompressProgressDialog;
import com.belvatix.xd.comm.widget.LoadingDialog;
import com.belvatix.xd.vfs.DiskFileHelper;
import com.belvatix.xd.vfs.FileSortHelper;
import com.belvatix.xd.vfs.SortType;
import com.belvatix.xd.vfs.exception.FileException;
import com.belvatix.xd.vfs.util.ExtensionUtils;
import com.ln.wenjianguanli.R;
import com.dalderex.reader.XDMoveToActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class XDArchiveActivity extends AppCompatActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener 
{
	private final static String LOG_TAG = "XDArchiveActivity";

	private Toolbar toolbar;
	private TextView mRootTv;

	private HorizontalScrollView mPartnerScrollView = null;
	LinearLayout mPartnerLayout = null;
	private ImageView  mUpLevelBtn = null;
	
	//列表操作
	private TextView mDecompressTv;
	
	private ActionMode mActionMode;
	private View mActionModeCustomView;
	private ActionMode.Callback mActionModeCallback;
	private TextView mSelectedItemNumTv;
	
	
	//正在显示的列表
	ListView mContentLv;
	/**
	 * Holds its own copy of the entries: refreshUI clears it and refills it from mCurrentEntities,
	 * so changes to mCurrentEntities show only after that call.
	 */
	XDArchiveAdapter mArchiveAdapter;
	
	//档案文件路径
	private String mArchiveFilePath;
	//解压进度对话框
	private DecompressProgressDialog mDecompressProgressDialog;

	//浏览磁盘文件
	DiskFileHelper mDiskFileHelper;
	/**
	 * Entries of the folder now shown, folders before files as built by the change callback; after
	 * each refreshUI, list positions match adapter positions, which the click handlers rely on to
	 * map a row to its entry.
	 */
	List mCurrentEntities;
	//当前档案路径列表
	List mPartnerList = null;

	//长按勾选模式
	boolean isLongClickMode = false;

	//选择的项目
	HashSet mSelectedEntitySet;

	//对档案进行排序
	private FileSortHelper mFileSortHelper;

	//加载提示框
	LoadingDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_archive);

		//初始化界面数据
		this.initUI(savedInstanceState);

		//初始化数据
		this.initData(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.xdarchive, menu);

		// Checks the item for the sort type kept by FileSortHelper, so the menu opens showing the
		// order last chosen.
		SortType type = mFileSortHelper.getSortType();
		switch(type)
		{
		case SortByTime:
			MenuItem menuItemDATE = menu.findItem(R.id.menuitem_sort_by_time);
			menuItemDATE.setChecked(true);
			break;
		case SortByName:
			MenuItem menuItemName = menu.findItem(R.id.menuitem_sort_by_name);
			menuItemName.setChecked(true);
			break;
		case SortBySize:
			MenuItem menuItemSize = menu.findItem(R.id.menuitem_sort_by_size);
			menuItemSize.setChecked(true);
			break;
        default:
            break;
		}
		return true;
	}

	/**
	 * Shared by the root label, the up button and every breadcrumb label; breadcrumb labels carry
	 * ids of 4096 plus their position, set in addViewToScrollView.
	 */
	final View.OnClickListener mPathPartnerClickListener  = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			int id = v.getId();
			//非长按模式
			if(!isLongClickMode)
			{
				// Up and root act only outside pick mode; in pick mode these ids fall through to
				// the label check below.
				if(id == R.id.iv_file_tree_up_level)
				{
					if(mDiskFileHelper != null)
					{
						mDiskFileHelper.goUp();
						mPartnerList = mDiskFileHelper.getPartnerList();
					}
					return;
				}
				if(id == R.id.tv_file_tree_root)
				{
					if(mDiskFileHelper != null)
					{
						mDiskFileHelper.goRoot();
						mPartnerList = mDiskFileHelper.getPartnerList();
					}
					return;
				}
			}
			// Recovers the breadcrumb position from the id; e.g. with mPartnerList [a, b, c], the
			// label with id 4097 gives index 1 and the path joined from [a, b].
			int index = id - 4096;
			if(index >= 0 && index <= mPartnerLayout.getChildCount())
			{
				// Any exception from joining or entering the path is caught and dropped without a
				// message.
				try
				{
					String path = ExtensionUtils.joinPath(mPartnerList.subList(0,index+1));
					// Tapping the label of the folder already shown does nothing.
					if(!path.equals(mDiskFileHelper.getCurrentPath()))
					{
						mDiskFileHelper.enterDirectory(path);
						mPartnerList = mDiskFileHelper.getPartnerList();
						mDiskFileHelper.refresh();
					}
				}
				catch(Exception e)
				{

				}
			}
		}
		
	};

	private View createIconTextVeiw() 
	{
		LayoutInflater inflater = getLayoutInflater();
		return inflater.inflate(R.layout.com_icon_textview, mPartnerLayout, false);
	}



	private void addViewToScrollView(String path) 
	{
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Each label sits 12 pixels to the right of the one before.
		params.leftMargin = 12;
		TextView label = (TextView) this.createIconTextVeiw();
		// The id encodes the label's position and must be set before addView, while getChildCount
		// still equals the new label's index.
		label.setId(4096 + mPartnerLayout.getChildCount());
		label.setText(path);
		label.setOnClickListener(mPathPartnerClickListener);
		mPartnerLayout.addView(label, params);
	}
	
	public void createPathLabel(List<String> patchParterns) 
	{
		// Old labels are always removed first, so a null or empty list leaves the bar empty.
		mPartnerLayout.removeAllViews();

		if (patchParterns == null || Collections.EMPTY_LIST.equals(patchParterns)) {
			return;
		}

		for (String s : patchParterns) 
		{
			addViewToScrollView(s);
		}
		// Scrolls to the end so the deepest folder's label stays visible.
		mPartnerScrollView.fullScroll(View.FOCUS_RIGHT);
	}
	
	@SuppressLint("SdCardPath")
	private void initData(Bundle savedInstanceState) 
	{
		// The loading dialog stays up until the first refreshUI dismisses it.
		loadingDialog = new LoadingDialog(XDArchiveActivity.this);
		loadingDialog.show();
		
		mFileSortHelper = new FileSortHelper(this);
		Intent intent = getIntent();
		mArchiveFilePath = intent.getStringExtra("path");
		mArchiveAdapter = new XDArchiveAdapter(this);
		mDiskFileHelper = new DiskFileHelper(this,mArchiveFilePath);
		// Every folder change ends here: the entry list is replaced by a new one, folders then
		// files, without re-applying the chosen sort order, and the views are redrawn.
		mDiskFileHelper.setOnChangeListener(new DiskFileHelper.OnChangeListener() 
		{

			@Override
			public void onNodeChange(int totalNum, int fileNum, int dirNum)
			{
				//设置当前的文件和目录
				mCurrentEntities = new ArrayList();
				if(mDiskFileHelper.getDirEntryList() != null)
				{
					mCurrentEntities.addAll(mDiskFileHelper.getDirEntryList());
				}
				if(mDiskFileHelper.getFileEntryList() != null)
				{
					mCurrentEntities.addAll(mDiskFileHelper.getFileEntryList());
				}
				
				//刷新界面
				refreshUI();

			}
			
		});
		// Starts at the archive's root; the partner list is read after opening, and refresh loads
		// the first listing.
		mDiskFileHelper.openPath("/");
		
		mPartnerList = mDiskFileHelper.getPartnerList();
		mDiskFileHelper.refresh();
	}

	/**
	 * Sorts mCurrentEntities in place; the adapter sees the new order only after refreshUI copies
	 * it.
	 */
	private void sortDisplayData(SortType sortType) 
	{
		mFileSortHelper.setSortType(sortType);
		Comparator comparator = mFileSortHelper.getComparator();
		Collections.sort(mCurrentEntities, comparator);
	}


	private void initUI(Bundle savedInstanceState) 
	{
		this.setTitle("归档管理器");
		
		//toolbar
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) 
		{
			toolbar.setTitle("归档管理器");
			toolbar.setTitleTextColor(Color.WHITE);
			setSupportActionBar(toolbar);
			toolbar.setNavigationIcon(R.drawable.back_btn);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					XDArchiveActivity.this.finish();
				}
			});
		}

		mRootTv = (TextView) findViewById(R.id.tv_file_tree_root);
		mRootTv.setOnClickListener(mPathPartnerClickListener);
		mRootTv.setText("归档管理器");
		
		mPartnerScrollView = (HorizontalScrollView)this.findViewById(R.id.hv_file_tree_partners);
		mPartnerLayout = (LinearLayout)this.findViewById(R.id.layout_file_tree_partners);
		mUpLevelBtn = (ImageView)this.findViewById(R.id.iv_file_tree_up_level);
		mUpLevelBtn.setOnClickListener(mPathPartnerClickListener);

		mContentLv = (ListView)findViewById(R.id.lv_archive_entities);
		//点击事件处理
		mContentLv.setOnItemClickListener(this);
		//长按事件处理
		mContentLv.setOnItemLongClickListener(this);

		mDecompressTv = (TextView)findViewById(R.id.tv_decompress);
		mDecompressTv.setOnClickListener(this);

		mActionModeCallback = new ActionMode.Callback() 
		{
			// Called when the action mode is created; startActionMode() was called
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) 
			{
				// Inflate a menu resource providing context menu items
				MenuInflater inflater = mode.getMenuInflater();
				inflater.inflate(R.menu.action_mode, menu);

				return true;
			}

			// Called each time the action mode is shown. Always called after onCreateActionMode, but
			// may be called multiple times if the mode is invalidated.
			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) 
			{
				return false; // Return false if nothing is done
			}

			// Called when the user selects a contextual menu item
			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) 
			{
				// Handle item selection
				if(item.getItemId() == R.id.edt_action_done)
				{
					clearAllSelect();

					//退出长按模式
					clearSelectedStatus();
				}
				else if(item.getItemId() == R.id.edt_action_selected_all)
				{
					//全选操作
					if(isAllSelected())
					{
						//设置所有的按钮为未选择
						clearAllSelect();

						mArchiveAdapter.notifyDataSetChanged();

						//更换图标
						item.setIcon(R.drawable.action_mode_unselected_all_btn);
					}
					else
					{
						//标记所有的项目被选择
						selectAllData();

						mArchiveAdapter.notifyDataSetChanged();

						//更换图标
						item.setIcon(R.drawable.action_mode_selected_all_btn);
					}
				}
				// Returning false leaves the action mode open. The done item closes it through
				// clearSelectedStatus.
				return false;
			}

			// Called when the user exits the action mode
			@Override
			public void onDestroyActionMode(ActionMode mode) 
			{
				// also by its close button: picking ends as with the done item
				clearAllSelect();
				clearSelectedStatus();
			}
		}; 

	}

	/*
	 * 刷新界面显示
	 */
	final void refreshUI()
	{
		// Posts the work to the UI thread, since every step touches views.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run()
			{
				//刷新列表
				XDArchiveActivity.this.createPathLabel(mPartnerList);
				//更新数据
				mArchiveAdapter.clear();
				// Adapter contents are replaced, not merged; a null entry list leaves the adapter
				// empty because addAll skips null.
				mArchiveAdapter.addAll(mCurrentEntities);
				// The first call attaches the adapter and the empty view; later calls only notify,
				// using invalidate when the list is empty.
				if(mContentLv.getAdapter() == null)
				{
					//初始化列表
					mContentLv.setAdapter(mArchiveAdapter);
					//更新空视图
					View emptyDataView = XDArchiveActivity.this.findViewById(R.id.empty_view);
					emptyDataView.setVisibility(View.VISIBLE);
					mContentLv.setEmptyView(emptyDataView);
				}
				else
				{
					if(mArchiveAdapter.getCount() == 0)
					{
						mArchiveAdapter.notifyDataSetInvalidated();
					}
					else
					{
						mArchiveAdapter.notifyDataSetChanged();
					}
				}
				//关闭对话框
				if(loadingDialog != null && loadingDialog.isShowing())
				{
					loadingDialog.dismiss();
					// Cleared so later refreshes skip the dismiss.
					loadingDialog = null;
				}
			}

		});
	}
	/*
	 * 标记所有的条目被选中
	 */
	final void selectAllData()
	{
		// Marks only the entries of the folder shown and adds them to the set; picks from other
		// folders stay in the set, and the HashSet ignores entries already in it.
		if(mCurrentEntities != null)
		{
			Iterator iter = mCurrentEntities.iterator();
			while(iter.hasNext())
			{
				XDArchiveEntityInfo info = (XDArchiveEntityInfo) iter.next();
				info.setSelected(true);

				mSelectedEntitySet.add(info);
			}
		}
	}
	/*
	 * 清除所有条目选择
	 */
	final void clearAllSelect()
	{
		if(mCurrentEntities != null)
		{
			Iterator iter = mCurrentEntities.iterator();
			while(iter.hasNext())
			{
				XDArchiveEntityInfo info = (XDArchiveEntityInfo) iter.next();
				info.setSelected(false);
			}
			// Picks left in another folder of the archive are unmarked too.
			for(Object picked : mSelectedEntitySet)
			{
				((XDArchiveEntityInfo) picked).setSelected(false);
			}
			mSelectedEntitySet.clear();
		}
	}
	/*
	 * 是否所有条目被选择
	 */
	final boolean isAllSelected()
	{
		// Stops at the first unmarked entry; a null or empty list counts as all selected, so
		// select-all then clears instead.
		if(mCurrentEntities != null)
		{
			Iterator iter = mCurrentEntities.iterator();
			while(iter.hasNext())
			{
				XDArchiveEntityInfo info = (XDArchiveEntityInfo) iter.next();
				if(!info.isSelected())
				{
					return false;
				}
			}
		}
		return true;
	}

	/*
	 * 点击事件处理
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) 
	{
		// 获取点击的条目
		XDArchiveEntityInfo fileInfo = (XDArchiveEntityInfo) mCurrentEntities.get(position);

		//选择模式
		if(isLongClickMode)
		{
			// Toggles the tapped entry, keeps mSelectedEntitySet in step with its flag, then sets
			// the count label from the set's size.
			fileInfo.setSelected(!fileInfo.isSelected());
			mArchiveAdapter.notifyDataSetChanged();
			if(fileInfo.isSelected())
			{
				if(!mSelectedEntitySet.contains(fileInfo))
				{
					mSelectedEntitySet.add(fileInfo);
				}
			}
			else
			{
				if(mSelectedEntitySet.contains(fileInfo))
				{
					mSelectedEntitySet.remove(fileInfo);
				}
			}
			mSelectedItemNumTv.setText("选中" + this.mSelectedEntitySet.size() +"个");
		}
		//普通模式
		else 
		{
			//如果是目录则进入
			if(fileInfo.isDirectory())
			{
				// A failed enter is only printed; the partner list and listing are still reloaded
				// for whatever folder the helper is in.
				try 
				{
					mDiskFileHelper.enterDirectory(fileInfo.getPath());
				} 
				catch (FileException e)
				{
					e.printStackTrace();
				}
				mPartnerList = mDiskFileHelper.getPartnerList();
				mDiskFileHelper.refresh();
			}
		else
		{
			//其他文件暂时不处理
			Log.e(LOG_TAG,"path : " + fileInfo.getPath());
		}
		}
	}


	/*
	 * 长按事件
	 */
	@SuppressLint("InflateParams") 
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id)
	{
		//显示控制菜单
		if(!isLongClickMode)
		{
			// The action mode is started first so the custom view holding the count label can be
			// attached to it.
			mActionMode = this.startSupportActionMode(mActionModeCallback);
			mActionModeCustomView = getLayoutInflater().inflate(R.layout.doc_action_mode_layout, null);
			mSelectedItemNumTv = (TextView)mActionModeCustomView.findViewById(R.id.action_mode_selected_num_tv);
			mActionMode.setCustomView(mActionModeCustomView);
			mActionMode.setTitleOptionalHint(true);

			//进入编辑模式
			isLongClickMode = true;

			//设置编辑模式
			mArchiveAdapter.setSelectedMode(isLongClickMode);

			//标记长按项目
			XDArchiveEntityInfo currentEntity = (XDArchiveEntityInfo)mCurrentEntities.get(position);
			currentEntity.setSelected(true);
			mArchiveAdapter.notifyDataSetChanged();

			// Each pick session starts a fresh set that holds the long-pressed entry.
			mSelectedEntitySet = new HashSet();
			mSelectedEntitySet.add(currentEntity);
			return true;
		}

		// A long press in pick mode is not consumed here.
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// The hardware menu key is consumed, so it does nothing here.
		if(keyCode == KeyEvent.KEYCODE_MENU)
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Handle item selection
		switch (item.getItemId())
		{
		// Each sort item flips its own check mark, and the list is redrawn in the new order.
		case R.id.menuitem_sort_by_time:
			sortDisplayData(SortType.SortByTime);
			if(item.isChecked())
			{
				item.setChecked(false);
			}
			else
			{
				item.setChecked(true);
			}
			this.refreshUI();
			break;
		case R.id.menuitem_sort_by_size:
			sortDisplayData(SortType.SortBySize);
			if(item.isChecked())
			{
				item.setChecked(false);
			}
			else
			{
				item.setChecked(true);
			}
			this.refreshUI();
			break;
		case R.id.menuitem_sort_by_name:
			sortDisplayData(SortType.SortByName);
			if(item.isChecked())
			{
				item.setChecked(false);
			}
			else
			{
				item.setChecked(true);
			}
			this.refreshUI();
			break;
		case R.id.menuitem_refresh://刷新操作
			Log.e(LOG_TAG,"刷新数据");
			// Reloads the listing; the change callback then redraws it.
			mDiskFileHelper.refresh();
			break;
		default:
			break;
		}
		return true;
	}
	/*
	 * 清除选择状态
	 */
	final void clearSelectedStatus() 
	{
		// Leaves the mode; ending the action mode clears the picks, so onActivityResult hands
		// mSelectedEntitySet on before calling this.
		isLongClickMode = false;
		if (mActionMode != null) {
			mActionMode.finish();
			mActionMode = null;
		}
		// Hides the pick marks in the rows; the adapter is null only before initData.
		if (mArchiveAdapter != null) {
			mArchiveAdapter.setSelectedMode(false);
		}
	}

	@Override
	public void onClick(View v) 
	{
		if(v.getId() == R.id.tv_decompress)
		{
			// Asks XDMoveToActivity for a target folder; the reply comes to onActivityResult with
			// request code 0.
			Intent moveIntent = new Intent(this,XDMoveToActivity.class);
			moveIntent.setAction("com.belvatix.xd.action.decompress_to");
			moveIntent.putExtra("", "");
			startActivityForResult(moveIntent, 0);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Result code 2 with a non-empty "path" extra starts extraction into that folder; any
		// other result only ends pick mode.
		if(resultCode == 2)
		{
			String dstPath = data.getStringExtra("path");
			if(!TextUtils.isEmpty(dstPath))
			{
				mDecompressProgressDialog = new DecompressProgressDialog(XDArchiveActivity.this,mArchiveFilePath,dstPath);
				mDecompressProgressDialog.setOnFinishListener(new com.belvatix.xd.comm.widget.DecompressProgressDialog.FinishListener() 
				{
					public void onFinish() 
					{
						// Once the activity is closing, the dialog is left alone.
						if(XDArchiveActivity.this.isFinishing())
						{
							return;
						}
						
						mDecompressProgressDialog.dismiss();
						mDecompressProgressDialog = null;
					}
				});
				// In pick mode the picked entries from every folder visited go to the dialog;
				// otherwise the whole archive is extracted.
				if(isLongClickMode)
				{
					mDecompressProgressDialog.setSelectedEntities(mSelectedEntitySet);
				}
				else
				{
					mDecompressProgressDialog.decompressAll();
				}
				mDecompressProgressDialog.show();
			}
		}
		// Runs on every result, so pick mode always ends once the folder picker returns.
		this.clearSelectedStatus();
		this.refreshUI();
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onBackPressed() 
	{
		// Back first leaves pick mode, then climbs one folder per press, and closes the activity
		// only at the archive root.
		if(isLongClickMode)
		{
			clearSelectedStatus();
		}
		else if(mDiskFileHelper.isAtRoot())
		{
			super.onBackPressed();
		}
		else
		{
			mDiskFileHelper.goUp();
			mPartnerList = mDiskFileHelper.getPartnerList();
		}
	}
	@Override
	protected void onResume()
	{
		// Page visits are reported to PageTracker on resume and on pause.
		PageTracker.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause()
	{
		PageTracker.onPause(this);
		super.onPause();
	}
}
