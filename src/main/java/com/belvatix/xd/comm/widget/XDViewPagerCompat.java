/*
 * A ViewPager whose paging can be switched off by a flag. While the flag is set, both touch
 * methods return false, so events go to the page's own views.
 */
package com.belvatix.xd.comm.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The home screen's pager. In view touch mode (edit mode) it does not page, so touches go to the
 * page's own views.
 */
public class XDViewPagerCompat extends ViewPager {
	private boolean viewTouchMode = false;

	public XDViewPagerCompat(Context context) {
		super(context);
	}

	public XDViewPagerCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewTouchMode(boolean viewTouchMode) {
		this.viewTouchMode = viewTouchMode;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The && short-circuits: in view touch mode super is never called, so the pager's drag
		// tracking receives no events.
		return !viewTouchMode && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The same short-circuit keeps the pager from scrolling on events that reach it directly.
		return !viewTouchMode && super.onTouchEvent(ev);
	}
}
