/*
 * A ViewPager whose touch interception catches IllegalArgumentException from the base class and
 * returns false. The pager then does not take over that touch, and the event goes on to the page.
 * In every other case it behaves as ViewPager.
 */
package com.belvatix.xd.view.picture;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The image viewer's pager. A touch that the zoomed page can't hand over does not end the viewer.
 */
public class XDImageExplorView extends ViewPager {

	public XDImageExplorView(Context context) {
		super(context);
	}

	public XDImageExplorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// 多点触控时的指针索引错误
			return false;
		}
	}
}
