/*
 * Home screen activity holding a three-page pager of the left, main and book fragments, opening on
 * the middle page. Scroll callbacks swap the bottom indicator images and tint the backgrounds of
 * neighbouring fragments as the scroll offset changes. The selected page index decides how the
 * back key behaves. Edit mode is entered and left through public methods: it puts the pager in
 * touch mode, shows a delete button and starts a toolbar action mode whose custom view shows the
 * selected count. Deletion and exit are forwarded to the book fragment, which acts as presenter.
 */
package com.belvatix.xd.home.main;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvatix.xd.coredata.callback.BackHandler;
import com.belvatix.xd.comm.widget.XDViewPagerCompat;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ln.wenjianguanli.R;

import java.util.ArrayList;

public class XDHome extends AppCompatActivity implements View.OnClickListener {
	@ViewInject(R.id._home_home_viewpager)
	private XDViewPagerCompat viewPager;
	@ViewInject(R.id._home_home_toolbar)
	private Toolbar toolbar;

	private HomePagerAdapter pagerAdapter;
	@ViewInject(R.id.home_main_bottom_tip0)
	ImageView bottomTip0;
	@ViewInject(R.id.home_main_bottom_tip1)
	ImageView bottomTip1;
	@ViewInject(R.id.home_main_bottom_tip2)
	ImageView bottomTip2;
	@ViewInject(R.id.home_bookshelf_delete_tv)
	private TextView bookshelfDeleteTv;

	private _BookFrag bookFrag;
	private _LeftFrag leftFrag;
	private _MainFrag mainFrag;
	private FragmentManager fragmentManager;
	/**
	 * Edit-mode target; onCreate assigns the book fragment, so delete clicks and exitEditMode
	 * reach it.
	 */
	EditModeHost presenter;
	ActionMode actionMode;
	private TextView selectedNumTv;

	private LayoutInflater inflater;
	/**
	 * Page order matters: onPageScrolled casts index 0 to _LeftFrag and index 1 to _MainFrag, so
	 * onCreate must add them in that order.
	 */
	ArrayList fragments = new ArrayList();

	/**
	 * Time of the last back press that showed the exit prompt; 0 makes the first press always
	 * prompt.
	 */
	private long lastBackPressTime = 0;
	/**
	 * Mirrors the pager's selected page. It starts on the middle page and is updated only while
	 * the page listener is registered, between onResume and onPause.
	 */
	int currentIndex = 1;

	/**
	 * Last indicator layout applied: -1 first tab lit, 0 middle tab lit, 1 middle tab with its
	 * from-left image, 2 last tab lit. It is compared before each swap so images are set only when
	 * the layout changes.
	 */
	int pageState = 0;

	private ActionMode.Callback actionModeCallback = new EditActionCallback(this);

	/**
	 * Undoes enterEditMode step by step. Each object is null-checked, so this can run before
	 * injection or when edit mode never started.
	 */
	public void exitEditMode() {
		if (viewPager != null) {
			viewPager.setViewTouchMode(false);
		}

		if (bookshelfDeleteTv != null) {
			bookshelfDeleteTv.setVisibility(View.GONE);
		}
		if (presenter != null) {
			presenter.exitEditMode();
		}

		if (actionMode != null) {
			actionMode.finish();
		}
	}

	/**
	 * Fills the action-mode counter from a format string and does nothing until enterEditMode has
	 * created selectedNumTv. Example: a count of 3 is passed to the format as the string "3".
	 */
	public void updateSelectedCount(int selectedNum) {
		if (selectedNumTv != null) {
			selectedNumTv.setText(String.format(
					getString(R.string.toast_selected_num_tip), selectedNum
							+ ""));
		}
	}

	/**
	 * The action mode starts only when a toolbar exists. The custom view is inflated and
	 * selectedNumTv assigned before updateSelectedCount(0); otherwise the counter would not be
	 * reset.
	 */
	@SuppressLint("InflateParams")
	public void enterEditMode() {
		if (viewPager != null) {
			viewPager.setViewTouchMode(true);
		}

		if (bookshelfDeleteTv != null) {
			bookshelfDeleteTv.setVisibility(View.VISIBLE);
		}
		if (toolbar != null) {
			actionMode = toolbar.startActionMode(actionModeCallback);

			inflater = LayoutInflater.from(XDHome.this);
			View customView = inflater.inflate(
					R.layout.doc_action_mode_layout, null);
			selectedNumTv = (TextView) customView
					.findViewById(R.id.action_mode_selected_num_tv);
			actionMode.setCustomView(customView);
			updateSelectedCount(0);
		}

	}

	/**
	 * Off the middle page, a BackHandler fragment that returns false from handleBackPress sends
	 * the pager back to page 1 and consumes the press. Otherwise a press more than 2000 ms after
	 * the last prompt shows a toast and restarts the window, and a second press within it falls
	 * through to the default back handling.
	 */
	@Override
	public void onBackPressed() {
		if (currentIndex != 1) {
			Fragment fragment = pagerAdapter.getItem(currentIndex);
			if (fragment != null && fragment instanceof BackHandler) {
				if (!((BackHandler) fragment).handleBackPress()) {
					viewPager.setCurrentItem(1); // 拦截处理默认的回退键消费事件
					return;
				}
			}
		}
		if (System.currentTimeMillis() - lastBackPressTime > 2000) {
			Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
			lastBackPressTime = System.currentTimeMillis();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Wired through the xUtils OnClick annotation; deleting the selection is delegated to the
	 * presenter.
	 */
	@OnClick(R.id.home_bookshelf_delete_tv)
	@Override
	public void onClick(View v) {
		if (presenter != null) {
			presenter.deleteSelected();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home_frag);
		ViewUtils.inject(this);
		if (toolbar != null) {
			toolbar.setTitleTextColor(Color.WHITE);
			toolbar.setTitle("");

			toolbar.setLogo(R.drawable.documents_img);
			this.setSupportActionBar(toolbar);
		}

		// The delete button stays hidden until enterEditMode shows it.
		bookshelfDeleteTv.setVisibility(View.GONE);
		bookFrag = new _BookFrag();
		leftFrag = new _LeftFrag();
		mainFrag = new _MainFrag();
		fragments.add(leftFrag);
		fragments.add(mainFrag);
		fragments.add(bookFrag);

		presenter = bookFrag;
		fragmentManager = this.getSupportFragmentManager();
		pagerAdapter = new HomePagerAdapter(this, fragmentManager);
		viewPager.setAdapter(pagerAdapter);
		// Opens on the middle page. currentIndex is set here too because the page listener is not
		// attached until onResume.
		viewPager.setCurrentItem(1);
		currentIndex = 1;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed so no options menu opens.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Pairs with the add in onResume, so the listener is never registered twice.
		viewPager.removeOnPageChangeListener(pageChangeListener);
		com.analytics.agent.PageTracker.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		viewPager.addOnPageChangeListener(pageChangeListener);
		com.analytics.agent.PageTracker.onResume(this);
		super.onResume();
	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		ColorFilter cf;

		public void onPageSelected(int position) {
			currentIndex = position;
		}

		/*
		 * This method will be invoked when the current page is scrolled
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// position is the left page of the pair on screen, and positionOffset runs from 0
			// toward 1 as the next page slides in.
			switch (position) {
			case 0:

				// Page 0 counts as current while it is less than 95% of the way to page 1.
				if (positionOffset < 0.95) {
					if (pageState != -1) {
						bottomTip0.setImageResource(R.drawable.tip0_selected);
						bottomTip1
								.setImageResource(R.drawable.tip1_not_selected);
						bottomTip2
								.setImageResource(R.drawable.tip2_not_selected);
						pageState = -1;
					}

				}
				cf = new LightingColorFilter(0xFF000000, 0xFFFFFFFF
						& ((1 - Math.abs(positionOffset)) > 0 ? (0x00FF0000 + (int) ((1 - Math
								.abs(positionOffset)) * 0xFFFFFF)) : 0x00ff0000));
				break;
			case 1:

				// On page 1 the middle tab is lit near offset 0 and switches to its from-left
				// image past 0.95. Between 0.1 and 0.95 the previous images stay.
				if (positionOffset < 0.1) {

					if (pageState != 0) {
						bottomTip0
								.setImageResource(R.drawable.tip0_not_selected);
						bottomTip1.setImageResource(R.drawable.tip1_selected);
						bottomTip2
								.setImageResource(R.drawable.tip2_not_selected);
						pageState = 0;
					}

				} else if (positionOffset > 0.95) {
					if (pageState != 1) {
						bottomTip0
								.setImageResource(R.drawable.tip0_not_selected);
						bottomTip1
								.setImageResource(R.drawable.tip1_selected_from_left);
						bottomTip2
								.setImageResource(R.drawable.tip2_not_selected);
						pageState = 1;
					}
				}

				// Tints the left fragment's pastFragment background, only when one exists.
				if (((_LeftFrag) fragments.get(0)).pastFragment != null) {
					cf = new LightingColorFilter(0xFF000000, 0xFFFFFFFF & ((1 - positionOffset) > 0 ? (0x00FF0000 + (int) ((1 - Math
							.abs(positionOffset)) * 0xFFFFFF)) : 0x00ff0000));
					((_LeftFrag) fragments.get(0)).pastFragment.mainView
							.getBackground().setColorFilter(cf);
				}
				// With a zero RGB multiplier, LightingColorFilter replaces the drawable's color
				// with the add color, so the tint follows the offset. At offset 0 the add value is
				// 0x000000FF.
				cf = new LightingColorFilter(0xFF000000, 0xFFFFFFFF
						& (positionOffset > 0 ? (0x000000FF + (int) (positionOffset * 0xFFFF00))
								: 0x000000FF));

				break;
			case 2:
				cf = new LightingColorFilter(0xFF000000, 0xFFFFFFFF
						& ((1 - Math.abs(positionOffset)) > 0 ? (0x000000FF + (int) ((1 - Math
								.abs(positionOffset)) * 0xFFFF00)) : 0x000000ff));

				// The last tab lights only once the offset passes 0.95.
				if (positionOffset > 0.95) {
					if (pageState != 2) {
						bottomTip0
								.setImageResource(R.drawable.tip0_not_selected);
						bottomTip1
								.setImageResource(R.drawable.tip1_not_selected);
						bottomTip2.setImageResource(R.drawable.tip2_selected);
						pageState = 2;
					}
				}

				// The filter computed above is applied to the main fragment's pastFragment
				// background when one is present.
				if (((_MainFrag) fragments.get(1)).pastFragment != null) {
					((_MainFrag) fragments.get(1)).pastFragment.mainView
							.getBackground().setColorFilter(cf);
				}
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

}
