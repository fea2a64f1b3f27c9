/*
 * Listens to the storage pager and keeps the dots in _MainFrag's indicatorDots list in step with
 * the storage page shown.
 */
package com.belvatix.xd.home.main;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.ln.wenjianguanli.R;

/**
 * Moves the selected dot under the storage pages to the page shown.
 */
class StoragePageListener implements ViewPager.OnPageChangeListener {

	final _MainFrag frag;

	StoragePageListener(_MainFrag frag) {
		this.frag = frag;
	}

	@Override
	public void onPageSelected(int position) {
		// All dots are redrawn on each selection, so only the one matching the new position is
		// highlighted; with more pages than dots, the extra pages highlight none.
		for (int i = 0; i < frag.indicatorDots.size(); i++) {
			((ImageView) frag.indicatorDots.get(i))
					.setImageResource(i == position ? R.drawable.indecator_selected_dot_bg
							: R.drawable.indecator_normal_dot_bg);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
