/*
 * Only onPageSelected acts: it writes the new pager position into the activity's currentIndex, and
 * the scroll callbacks are empty. E.g. swiping from the first image to the second sets it to 1.
 */
package com.dalderex.reader;

import android.support.v4.view.ViewPager;

/**
 * Keeps the image viewer's currentIndex on the page shown, which the menu acts on.
 */
class ImagePageListener implements ViewPager.OnPageChangeListener {

	final XDImageExploreActivity activity;

	ImagePageListener(XDImageExploreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.currentIndex = position;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
