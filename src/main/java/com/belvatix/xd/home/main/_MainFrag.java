/*
 * Shows the main home page: a grid of file-category shortcuts and a pager with one usage page per
 * storage. loadStorages collects primary and extra storage from ExtensionUtils, builds a progress
 * view for each storage with a nonzero total size, sets the pager adapter, then adds one indicator
 * dot per page. Tapping a category starts the details screen with a module type and, for some, a
 * filter extra. The page listener is registered only between onResume and onPause.
 */
package com.belvatix.xd.home.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvatix.a.thumbs.SizeFormat;
import com.belvatix.xd.coredata.FileItem;
import com.belvatix.xd.adapter.FileListAdapter;
import com.belvatix.xd.coredata.IntentKeys;
import com.belvatix.xd.coredata.callback.BackHandler;
import com.belvatix.xd.vfs.util.ExtensionUtils;
import com.belvatix.xd.vfs.storage.StorageInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.ln.wenjianguanli.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class _MainFrag extends Fragment implements AdapterView.OnItemClickListener,
		BackHandler {
	@ViewInject(value = R.id._home_home_main_viewpager)
	private XDSubViewPager pager;
	@ViewInject(value = R.id._home_main_gridview)
	private GridView classicGrid;
	@ViewInject(value = R.id._home_main_indecator_layout)
	private LinearLayout indicatorLayout;
	private String[] storageNames;// 手机 SD,SD2展示名称提取
	private LayoutInflater inflater;
	private String storageLabel;

	private int[] classicIcons = new int[] { R.drawable.dzs_btn,
			R.drawable.yy_btn, R.drawable.spp_btn, R.drawable.tp_btn,
			R.drawable.yswj_btn, R.drawable.pdf_btn, R.drawable.apk_btn,
			R.drawable.qt_btn };

	private ArrayList classicItems = new ArrayList();

	/**
	 * A page whose background XDHome tints while the pager scrolls, and that page's view. Nothing
	 * sets them, so XDHome's null check skips the tint.
	 */
	_MainFrag pastFragment;
	View mainView;

	/**
	 * Page views for the pager, one per storage with a nonzero total size.
	 */
	List storageViews = new ArrayList();

	/**
	 * Every storage found, including ones whose size is zero and get no page.
	 */
	private List storages = new ArrayList();

	ArrayList indicatorDots = new ArrayList();

	/**
	 * Added in onResume and removed in onPause.
	 */
	ViewPager.OnPageChangeListener pageListener = new StoragePageListener(
			this);

	/**
	 * 装载存储器信息
	 */
	private void loadStorages() {
		storages.clear();
		storageViews.clear();
		storageNames = getResources().getStringArray(R.array.phone_storage_names);
		storageLabel = getResources().getString(R.string.phone_storage_name);
		String freePattern = getResources()
				.getString(R.string.phone_storage_free);
		// Primary storage goes first, so it gets the first page and the first display name.
		StorageInfo primary = ExtensionUtils.getPrimaryStorage();
		if (primary != null) {
			storages.add(primary);
		}
		List exts = ExtensionUtils.getExtraStorages();
		if (exts != null && !exts.isEmpty()) {
			storages.addAll(exts);
		}
		// 如果存储器不为空
		if (!storages.isEmpty()) {
			inflater = LayoutInflater.from(getActivity());
			int i = 0;
			// 跳过总大小为0的存储器
			for (Iterator iterator = storages.iterator(); iterator.hasNext();) {
				StorageInfo storage = (StorageInfo) iterator.next();
				// Skipping zero totals also keeps the percentage below from dividing by zero.
				if (storage.totalSize == 0) {
					continue;
				}
				View view = inflater.inflate(R.layout.home_progress_layout,
						null);
				// 存储器进度条
				ProgressBar pg = (ProgressBar) view
						.findViewById(R.id.home_storage_progress);
				// 存储器名称
				TextView tvTotal = (TextView) view
						.findViewById(R.id.home_stronge_size_total);
				// 剩余大小
				TextView tvLeft = (TextView) view
						.findViewById(R.id.home_storage_size_left);

				// Used space is shown as progress: 25 free of 100 total gives 25 percent free and
				// progress 75.
				int freePercent = (int) (storage.freeSize * 100 / storage.totalSize);
				pg.setProgress(100 - freePercent);
				tvLeft.setText(String.format(freePattern,
						SizeFormat.formatSize(storage.freeSize)));
				// i counts shown pages, not list positions, so names follow the pages; past the
				// array end the label is joined with the 1-based page number.
				if (i < storageNames.length) {
					tvTotal.setText(String.format(storageNames[i],
							SizeFormat.formatSize(storage.totalSize)));
				} else {
					tvTotal.setText(String.format(storageLabel + (i + 1),
							SizeFormat.formatSize(storage.totalSize)));
				}
				view.findViewById(R.id.home_main_sdcard_look_btn)
						.setOnClickListener(new StorageLookListener(
								this, storage));
				storageViews.add(view);
				i++;
			}
		}

		// The adapter is set even when no storage was found, giving an empty pager.
		StorageAdapter adapter = new StorageAdapter(this);
		pager.setAdapter(adapter);
		// 添加指示器的点
		addStorageIndicators();

	}

	/**
	 * 添加指示器的导航点点点
	 */
	private void addStorageIndicators() {
		indicatorDots.clear();
		// No storage found means no dots.
		if (storages.isEmpty()) {
			return;
		}
		// One dot per page shown; zero-size storages get no page.
		int count = storageViews.size();
		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(6, 6, 6, 6);
			if (i == 0) {
				imageView.setImageResource(R.drawable.indecator_selected_dot_bg);
			} else {
				imageView.setImageResource(R.drawable.indecator_normal_dot_bg);
			}
			indicatorLayout.addView(imageView, lp);
			indicatorDots.add(imageView);
		}

		// 存储器多于一个时才显示指示器
		if (storageViews.size() > 1) {
			indicatorLayout.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the row's space, so the layout does not shift with one storage.
			indicatorLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean handleBackPress() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.home_main_frag_layout_,
				container, false);
		ViewUtils.inject(this, rootView);
		String[] classicNames = getActivity().getResources().getStringArray(
				R.array.home_main_classic_arrs);
		classicItems.clear();

		// Names pair with the eight icons by index; a names array longer than eight throws.
		for (int i = 0; i < classicNames.length; i++) {
			FileItem item = new FileItem();
			item.setIcon(classicIcons[i]);
			item.setName(classicNames[i]);
			classicItems.add(item);
		}
		FileListAdapter adapter = new FileListAdapter(
				getActivity(), classicItems);
		classicGrid.setAdapter(adapter);
		// Storage figures are read once per view creation, not on each resume.
		loadStorages();
		return rootView;
	}

	@OnItemClick(value = { R.id._home_main_gridview })
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = null;
		int modelType = 0;

		intent = new Intent(getActivity(), XDModleDetails.class);

		// Positions 0 and 5 keep module type 0, 5 only adding the PDF filter; positions 4, 6 and 7
		// use type 4, with archive and APK filters for 4 and 6.
		switch (position) {
		case 1:
			// 音乐
			modelType = 2;
			break;
		case 2:
			// 视频
			modelType = 3;
			break;
		case 3:
			// 只看图片
			modelType = 1;
			break;
		case 4:
			modelType = 4;
			intent.putExtra(IntentKeys.FILTER_TYPE, IntentKeys.FILTER_ARCHIVE);
			break;
		case 5:
			// pdf
			intent.putExtra(IntentKeys.FILTER_TYPE, IntentKeys.FILTER_PDF);
			break;
		case 6:
			modelType = 4;
			intent.putExtra(IntentKeys.FILTER_TYPE, IntentKeys.FILTER_APK);
			break;
		case 7:
			// 其它
			modelType = 4;
			break;
		}

		intent.putExtra(IntentKeys.MODULE_TYPE, modelType);
		getActivity().startActivity(intent);
	}

	@Override
	public void onPause() {
		// Paired with the add in onResume so the listener is not registered twice.
		pager.removeOnPageChangeListener(pageListener);
		super.onPause();
	}

	@Override
	public void onResume() {
		pager.addOnPageChangeListener(pageListener);
		super.onResume();
	}

}
