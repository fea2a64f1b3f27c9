/*
 * Builds a grid of six shortcut tiles from a string array paired with a fixed icon list, and opens
 * the details screen with a module type picked by the tile's position. Back presses are never
 * handled here, so they go on to the activity.
 */
package com.belvatix.xd.home.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belvatix.xd.coredata.FileItem;
import com.belvatix.xd.coredata.IntentKeys;
import com.belvatix.xd.coredata.callback.BackHandler;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ln.wenjianguanli.R;

import java.util.ArrayList;

public class _LeftFrag extends Fragment implements AdapterView.OnItemClickListener,
		BackHandler {
	@ViewInject(value = R.id._home_home_left_gridview)
	private GridView classicGrid;
	/**
	 * Paired by index with the names array, so that array must not hold more than six entries or
	 * the lookup throws.
	 */
	private int[] classicIcons = new int[] { R.drawable.shoucang_btn,
			R.drawable.yp_btn, R.drawable.wifi_btn, R.drawable.sc_btn,
			R.drawable.wm_btn, R.drawable.fk_btn };

	private ArrayList classicItems = new ArrayList();

	/**
	 * A page whose background XDHome tints while the pager scrolls, and that page's view. Nothing
	 * sets them, so XDHome's null check skips the tint.
	 */
	_LeftFrag pastFragment;
	View mainView;

	@Override
	public boolean handleBackPress() {
		// Always false, so the back press is never consumed by this page.
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.home_left_frag_layout_,
				container, false);
		ViewUtils.inject(this, rootView);
		String[] classicNames = getActivity().getResources().getStringArray(
				R.array.home_left_classic_arrs);
		classicItems.clear();
		// One FileItem per name, taking the icon at the same index.
		for (int i = 0; i < classicNames.length; i++) {
			FileItem item = new FileItem();
			item.setIcon(classicIcons[i]);
			item.setName(classicNames[i]);
			classicItems.add(item);
		}
		LeftAdapter adapter = new LeftAdapter(this,
				getActivity(), classicItems);
		classicGrid.setAdapter(adapter);
		classicGrid.setOnItemClickListener(this);

		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), XDModleDetails.class);
		int modleType = 0;
		// Each tile position maps to a module type, for example position 3 gives 14; any other
		// position keeps 0.
		switch (position) {
		case 0:
			// 收藏
			modleType = 6;
			break;
		case 1:
			modleType = 7;
			break;
		case 2:
			// wifi传输
			modleType = 8;
			break;
		case 3:
			modleType = 14;
			break;
		case 4:
			modleType = 9;
			break;
		case 5:
			// 反馈建议
			modleType = 10;
			break;
		}

		intent.putExtra(IntentKeys.MODULE_TYPE, modleType);
		getActivity().startActivity(intent);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
