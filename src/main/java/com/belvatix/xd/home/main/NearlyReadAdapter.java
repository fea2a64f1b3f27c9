/*
 * Pages through views that _BookFrag has already built into nearlyViews instead of creating any. A
 * view is attached when the pager asks for its position and detached when it leaves. The view
 * itself serves as the page key, so isViewFromObject is an identity check.
 */
package com.belvatix.xd.home.main;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page per recently read book, over the views _BookFrag built.
 */
class NearlyReadAdapter extends PagerAdapter {

	final _BookFrag frag;

	NearlyReadAdapter(_BookFrag frag) {
		this.frag = frag;
	}

	@Override
	public int getCount() {
		return frag.nearlyViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = (View) frag.nearlyViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
