/*
 * Abstract base for screens that show items either in a sticky-header list or in a sticky-header
 * grid, with exactly one visible according to viewMode. onCreateView builds both views and their
 * adapters, loads the shared settings, calls the subclass's createItems, and registers a delete
 * broadcast receiver and a sticky EventBus subscription. A long click enters multi-select mode,
 * after which clicks toggle both the visible adapter's check state and the ItemInteraction
 * selection. updateViews posts notifyAdapters to the UI thread, which clears every check and
 * selection and redraws. Header clicks open XDChoiceActivity with the group list, and an
 * XDGroupSectionItem event scrolls the visible view to that group.
 */
package com.belvatix.xd.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.belvatix.common.config.AppSettings;
import com.belvatix.a.thumbs.BookOpener;
import com.belvatix.xd.comm.widget.LoadingDialog;
import com.belvatix.xd.coredata.FileItem;
import com.belvatix.xd.coredata.FragmentType;
import com.belvatix.xd.coredata.ViewMode;
import com.belvatix.xd.coredata.XDGroupSectionItem;
import com.belvatix.xd.coredata.adapter.GridAdapterHelper;
import com.belvatix.xd.coredata.adapter.GridHeaderAdapter;
import com.belvatix.xd.coredata.adapter.StickyListAdapter;
import com.belvatix.xd.coredata.callback.EditableView;
import com.belvatix.xd.coredata.callback.ItemInteraction;
import com.belvatix.xd.vfs.GroupMode;
import com.belvatix.xd.vfs.MediaStoreFileLibrary;
import com.belvatix.xd.vfs.SettingsManager;
import com.belvatix.xd.vfs.SortManager;
import com.belvatix.xd.vfs.SortType;
import com.ln.wenjianguanli.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView.OnHeaderClickListener;
import com.dalderex.reader.XDChoiceActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 列表与缩略图两种视图的基础界面
 */
public abstract class VBaseFrag extends Fragment implements OnItemClickListener,
		OnItemLongClickListener, EditableView, OnHeaderClickListener{
	protected boolean ascending;
	protected GroupMode groupType;//排序方式
	protected ExpandableStickyListHeadersListView listView;//列表
	protected StickyGridHeadersGridView gridView;//缩略图
	/**
	 * Positions in this list are the adapters' positions, so every index passed to toggleChecked
	 * and toggleItem refers to this order.
	 */
	protected ArrayList items;//item条目
	protected ItemInteraction interaction;//选择交互
	protected StickyListAdapter listAdapter;//列表适配器
	protected GridAdapterHelper gridAdapter;//缩略图适配器
	protected GridHeaderAdapter gridHeaderAdapter;//缩略图适配器
	protected LoadingDialog loadingDialog;//进度条
	protected ImageView emptyTip;//空文件提示图片
	/**
	 * XDGroupSectionItem entries, each with an id that is the index in items of the group's first
	 * item. gridPosition expects the ids to be in ascending order.
	 */
	protected List groupList;
	protected ViewMode viewMode = ViewMode.LIST;//当前为list模式

	protected abstract ArrayList createItems();

	protected List selectedItems = null;
	protected AppSettings showHiddenConfig = null;
	protected SortManager sortManager = null;
	protected SettingsManager settingsManager = null;
	/**
	 * Set by a subclass. Refresh, search and release all go through it, and only onDestroy checks
	 * it for null.
	 */
	protected MediaStoreFileLibrary fileBrowser = null;
	/**
	 * Set by a long click and cleared only by exitMultiSelect.
	 */
	private boolean multiSelectMode = false;// 多选模式
	/**
	 * The search keys that are re-run after a delete broadcast.
	 */
	protected String[] keys = null;// 默认为null
	protected boolean paused = false;// 默认为false

	/**
	 * When the delete broadcast arrives, the selection is dropped and the search is repeated with
	 * the same keys so the deleted file leaves the list. The receiver is registered in
	 * onCreateView and unregistered in onDestroy.
	 */
	BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			selectedItems.clear();
			fileBrowser.search(keys);
		}
	};

	@Override
	public void updateItem(int index, FileItem file) {
		// An index outside 0..size-1 is ignored, so nothing is replaced or toggled.
		if (index < 0 || index >= items.size()) {
			return;
		}
		items.set(index, file);
		if (viewMode == ViewMode.LIST && listAdapter != null) {
			listAdapter.toggleChecked(index);
		} else if (viewMode == ViewMode.GRID) {
			// onCreateView creates only gridHeaderAdapter, so gridAdapter takes part only if a
			// subclass assigns it. The same preference order appears in every grid branch below.
			if (gridAdapter != null) {
				gridAdapter.toggleChecked(index);
			} else if (gridHeaderAdapter != null) {
				gridHeaderAdapter.toggleChecked(index);
			}
		}
		updateViews();
	}

	protected abstract void handleMenuItem(MenuItem item);//处理item条目的菜单

	@Override
	public void onHeaderClick(AdapterView parent, View view, long id) {
		// Without groups, a header click does nothing.
		if (groupList == null) {
			return;
		}
		Intent intent = new Intent(getActivity(), XDChoiceActivity.class);
		// The cast requires groupList to be an ArrayList whose elements are Parcelable; any other
		// List type fails here.
		intent.putParcelableArrayListExtra("group-list",
				(ArrayList) groupList);
		startActivity(intent);
		getActivity().overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	@Override
	public void setInteraction(ItemInteraction interaction) {
		this.interaction = interaction;
	}

	/**
	 * Any value other than GRID or LIST is ignored. Both views must already exist, so this can
	 * only be called after onCreateView.
	 */
	public void setViewMode(ViewMode viewMode) {
		if (viewMode == ViewMode.GRID) {
			this.viewMode = ViewMode.GRID;
			gridView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else if (viewMode == ViewMode.LIST) {
			this.viewMode = ViewMode.LIST;
			gridView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Sorts items in place only. Callers follow it with onItemsChanged and updateViews to rebuild
	 * groups and redraw.
	 */
	protected void sortItems(SortType sorttype) {
		sortManager.setSortType(sorttype);
		Comparator comparator = sortManager.getComparator();
		Collections.sort(items, comparator);
	}
	
	@Override
	public FragmentType getFragmentType() {
		return null;
	}

	@Override
	public void removeItem(int index, FileItem file) {
		// Removal goes by equality, so the first equal entry is removed. The check at index is
		// toggled before the item leaves the list, while the index still matches it.
		if (file != null && items.contains(file)) {
			if (viewMode == ViewMode.LIST && listAdapter != null) {
				listAdapter.toggleChecked(index);
			} else if (viewMode == ViewMode.GRID) {
				if (gridAdapter != null) {
					gridAdapter.toggleChecked(index);
				} else if (gridHeaderAdapter != null) {
					gridHeaderAdapter.toggleChecked(index);
				}
			}
			items.remove(file);
			onItemsChanged();
			updateViews();
		}
	}
	
	/**
	 *更新View
	 */
	@Override
	public void updateViews() {
		// Posting lets worker threads call this. It needs the fragment to still have an activity.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				notifyAdapters();
			}
		});
	}

	@Override
	public void exitMultiSelect() {
		multiSelectMode = false;
		if (viewMode == ViewMode.LIST && listAdapter != null) {
			listAdapter.exitChoiceMode();
		}
		if (viewMode == ViewMode.GRID) {
			if (gridAdapter != null) {
				gridAdapter.exitChoiceMode();
			} else if (gridHeaderAdapter != null) {
				gridHeaderAdapter.exitChoiceMode();
			}

		}
		updateViews();
	}

	@Override
	public void notifyAllItems() {
		// Selects every item: notifyAdapters first clears all checks and selections, and each item
		// is then toggled once. For example, with three items, positions 0, 1 and 2 are toggled
		// and all three end up selected. Without an interaction, nothing happens.
		if (interaction == null) {
			return;
		}
		notifyAdapters();
		int index = 0;
		for (FileItem file : (ArrayList<FileItem>) items) {
			interaction.toggleItem(index, file);
			if (viewMode == ViewMode.LIST && listAdapter != null) {
				listAdapter.toggleChecked(index);
			} else if (viewMode == ViewMode.GRID) {
				if (gridAdapter != null) {
					gridAdapter.toggleChecked(index);
				} else if (gridHeaderAdapter != null) {
					gridHeaderAdapter.toggleChecked(index);
				}
			}
			index++;
		}
	}

	/**
	 * 通知ui更新
	 */
	@Override
	public void notifyAdapters() {
		// Clears the shared selection and the checks of each adapter that exists, then redraws.
		// Every updateViews call therefore also ends any visible selection.
		if (interaction != null) {
			interaction.clearAllSelection();
		}
		if (listAdapter != null) {
			listAdapter.clearChecked();
			listAdapter.notifyDataSetChanged();
		}
		if (gridAdapter != null) {
			gridAdapter.clearChecked();
			gridAdapter.notifyDataSetChanged();
		}
		if (gridHeaderAdapter != null) {
			gridHeaderAdapter.clearChecked();
			gridHeaderAdapter.notifyDataSetChanged();
		}
	}

	public void reloadItems() {
		// Refreshes on a new thread so the caller returns at once.
		Thread t = new Thread(new Runnable() {
			public void run() {
				fileBrowser.refresh();
			}
		});
		t.start();
	}

	protected void onItemsChanged() {
	}

	/** The items on show, read by the adapters. */
	public List getItems() {
		return items;
	}

	/** The groups of the items, whose headers the adapters show. */
	public List getGroupList() {
		return groupList;
	}

	public void pause() {
		paused = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.comm_gv_lv, container, false);// 建立布局
		emptyTip = (ImageView) view
				.findViewById(R.id.comm_base_nofile_tip_mv);// 空文件提示图片
		gridView = (StickyGridHeadersGridView) view
				.findViewById(R.id.comm_gl_gv);// 获取列表
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		gridView.setOnHeaderClickListener(this);
		// items and selectedItems are created before the adapters and before createItems run, so
		// both are non-null from this point on.
		items = new ArrayList();
		selectedItems = new ArrayList();
		showHiddenConfig = AppSettings.getInstance(getActivity());// 当前是否显示隐藏文件
		sortManager = new SortManager(getActivity());
		settingsManager = SettingsManager.getInstance(getActivity());// 获取当前视图设置
		listView = (ExpandableStickyListHeadersListView) view
				.findViewById(R.id.comm_gl_lv);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listAdapter = new StickyListAdapter(getActivity(), this);
		listView.setAdapter(listAdapter);
		gridHeaderAdapter = new GridHeaderAdapter(getActivity(), this);
		gridView.setAdapter(gridHeaderAdapter);
		// Views and adapters exist before setViewMode, which touches both views.
		setViewMode(viewMode);
		listView.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
			@Override
			public void onHeaderClick(StickyListHeadersListView l, View header,
					int itemPosition, long headerId, boolean currentlySticky) {
				// List header clicks reuse the grid's handler, with a null parent and the header
				// id as id.
				VBaseFrag.this.onHeaderClick(null, header, headerId);
			}
		});
		// createItems runs after both views and adapters are set up. Its return value is not used
		// here.
		createItems();
		setHasOptionsMenu(true);
		getActivity().registerReceiver(deleteReceiver,//注册接收器
				new IntentFilter("com.belvatix.remote.image.delete"));
		// registerSticky delivers the last posted sticky XDGroupSectionItem at once, so a choice
		// posted before this view existed still scrolls it.
		EventBus.getDefault().registerSticky(this);//注册事件
		return view;
	}
	
	
	
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(deleteReceiver);
		if (fileBrowser != null) {
			fileBrowser.release();
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// 对象注销
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
	
	/**
	 * Logs the chosen group's id and title, then scrolls the visible view to that group.
	 */
	public void onEventMainThread(XDGroupSectionItem event) {
		Log.e("tag", "onEventMainThread, id : " + event.getId()
				+ ", title : " + event.getTitle());
		if (viewMode == ViewMode.LIST) {
			// The event id is used directly as a list position.
			listView.setSelection(event.getId());
		} else if (viewMode == ViewMode.GRID) {
			// A grid cell index counts header rows and row padding, so the item index is first
			// converted.
			gridView.setSelection(gridPosition(event.getId()));
		}
		// Taken: the next list opened does not scroll to this choice.
		EventBus.getDefault().removeStickyEvent(event);
	}

	/**
	 * The grid's cell of the item at position: each group before it takes a header row and its
	 * items' rows, the last one filled up.
	 */
	private int gridPosition(int position) {
		// The result is a cell index: each earlier group takes one header row of columns cells
		// plus its items rounded up to whole rows. Example with 3 columns, group ids 0 and 4, and
		// 7 items, for position 5: group 0 adds 3 + (4+2)/3*3 = 9 cells, then group 1 gives 9 + 3
		// + 5 - 4 = 13. At least one column is assumed, even before the grid has been laid out.
		int columns = Math.max(1, gridView.getNumColumns());
		int cell = 0;
		for (int i = 0; groupList != null && i < groupList.size(); i++) {
			int first = ((XDGroupSectionItem) groupList.get(i)).getId();
			int end = i + 1 < groupList.size() ? ((XDGroupSectionItem) groupList.get(i + 1))
					.getId() : items.size();
			if (position < end) {
				return cell + columns + position - first;
			}
			cell += columns + (end - first + columns - 1) / columns * columns;
		}
		// Reached when groupList is null or the position lies past every group; the position is
		// then returned unchanged.
		return position;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// When the fragment is shown again, the options menu is rebuilt so it reflects this
		// screen.
		if (!hidden) {
			getActivity().invalidateOptionsMenu();
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// In multi-select mode a click only toggles, and only when an interaction is set. Opening
		// files happens only outside this mode.
		if (multiSelectMode) {
			if (viewMode == ViewMode.LIST && listAdapter != null) {
				if (interaction != null) {
					listAdapter.toggleChecked(position);
					interaction.toggleItem(position,
							(FileItem) items.get(position));
				}
			} else if (viewMode == ViewMode.GRID) {
				if (interaction != null) {
					if (gridAdapter != null) {
						gridAdapter.toggleChecked(position);
					} else if (gridHeaderAdapter != null) {
						gridHeaderAdapter.toggleChecked(position);
					}
					interaction.toggleItem(position,
							(FileItem) items.get(position));
				}
			}
		} else if(items != null) {
			// An item of size 0 shows a toast instead of opening. Otherwise BookOpener receives
			// the whole list and the position.
			if (((FileItem) items.get(position)).getSize() == 0) {
				Toast.makeText(getActivity(),
						getResources()
						.getString(R.string.str_open_empty_file),
						Toast.LENGTH_SHORT).show();
			} else {
				BookOpener.open(getActivity(), view,
						items, position);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		boolean ret = false;
		// Only the first long click enters the mode. While it is active, false is returned, so the
		// press is left unhandled and the view may treat it as an ordinary click.
		if (!multiSelectMode) {
			multiSelectMode = true;

			if (interaction != null) {
				// A new edit mode starts from no selection: a screen closed by its back arrow while
				// editing leaves its selection behind in the shared manager.
				interaction.clearAllSelection();
				interaction.startEditMode();
				interaction.toggleItem(position,
						(FileItem) items.get(position));
			} else {
				Log.e("tag", "VBaseFrag's interaction == null");
			}

			if (viewMode == ViewMode.LIST && listAdapter != null) {
				listAdapter.toggleChecked(position);
			} else if (viewMode == ViewMode.GRID) {
				if (gridAdapter != null) {
					gridAdapter.toggleChecked(position);
				} else if (gridHeaderAdapter != null) {
					gridHeaderAdapter.toggleChecked(position);
				}
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * 处理选项菜单
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// The subclass sees every item before the shared handling below runs. true is returned for
		// every item, including ones neither part handles.
		handleMenuItem(item);
		switch (itemId) {
		case R.id.menuitem_sort_by_name:
			sortItems(SortType.SortByName);
			onItemsChanged();
			updateViews();
			if (item.isChecked())
				item.setChecked(false);
			else
				item.setChecked(true);
			break;
		case R.id.menuitem_sort_by_size:
			sortItems(SortType.SortBySize);
			onItemsChanged();
			updateViews();
			if (item.isChecked())
				item.setChecked(false);
			else
				item.setChecked(true);
			break;
		case R.id.menuitem_sort_by_time:
			sortItems(SortType.SortByTime);
			onItemsChanged();
			updateViews();
			if (item.isChecked())
				item.setChecked(false);
			else
				item.setChecked(true);
			break;
		// Refresh runs on the calling thread, unlike reloadItems.
		case R.id.menuitem_refresh:
			fileBrowser.refresh();
			break;
		case R.id.menuitem_show_hidden:
			showHiddenConfig.setShowHidden(showHiddenConfig.isShowHidden() ? false : true);
			getActivity().invalidateOptionsMenu();
			reloadItems();
			break;
		}

		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Sets paused after the framework's own pause work has run.
		pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both adapters are assumed to exist, which holds once onCreateView has run.
		paused = false;
		// A scan that ended while paused (a viewer deleted a file) changed the items unseen.
		listAdapter.notifyDataSetChanged();
		gridHeaderAdapter.notifyDataSetChanged();
	}
}
