/*
 * Nested pager that claims touch gestures from the views around it.
 */
package com.belvatix.xd.home.main;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager inside a home page: while it is touched, the home pager around it does not page.
 */
public class XDSubViewPager extends ViewPager {

	public XDSubViewPager(Context context) {
		super(context);
	}

	public XDSubViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The request climbs through all ancestors, so no enclosing pager steals this gesture; the
		// null check covers a pager that is not attached yet.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.onInterceptTouchEvent(ev);
	}
}
