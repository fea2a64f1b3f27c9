/*
 * Backs the home ViewPager with the fragments held in XDHome's fragments list, so the page count
 * and order follow that list; each entry is cast to Fragment.
 */
package com.belvatix.xd.home.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The three home pages, in the order of XDHome.fragments.
 */
class HomePagerAdapter extends FragmentPagerAdapter {

	final XDHome home;

	HomePagerAdapter(XDHome home, FragmentManager fm) {
		super(fm);
		this.home = home;
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) home.fragments.get(position);
	}

	@Override
	public int getCount() {
		return home.fragments.size();
	}
}
