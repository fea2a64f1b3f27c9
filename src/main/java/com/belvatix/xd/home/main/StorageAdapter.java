/*
 * Shows the storage views that _MainFrag prepared in storageViews as pager pages. Each view is
 * added to the container on demand and removed when paged away. Because the view is also the key
 * returned to the pager, matching a view to its key is plain identity.
 */
package com.belvatix.xd.home.main;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page per storage, over the views _MainFrag built.
 */
class StorageAdapter extends PagerAdapter {

	final _MainFrag frag;

	StorageAdapter(_MainFrag frag) {
		this.frag = frag;
	}

	@Override
	public int getCount() {
		return frag.storageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = (View) frag.storageViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
