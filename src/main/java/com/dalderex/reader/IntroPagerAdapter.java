/*
 * Fragment pager adapter that reads its pages and its count from the activity's guidePages on
 * every call and casts each item to Fragment. Positions map straight to list indexes, so the list
 * must be filled before the pager asks and must hold only Fragments.
 */
package com.dalderex.reader;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The intro's guide pages, in the order of XDIntroActivity.guidePages.
 */
class IntroPagerAdapter extends FragmentPagerAdapter {

	final XDIntroActivity activity;

	IntroPagerAdapter(XDIntroActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) activity.guidePages.get(position);
	}

	@Override
	public int getCount() {
		return activity.guidePages.size();
	}
}
