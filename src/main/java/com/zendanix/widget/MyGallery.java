/*
 * Gallery that lets taps reach its pages but takes over sideways drags.
 */
package com.zendanix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Gallery;

/**
 * The home screen's gallery of forecast pages, one page per location. The pages are clickable, so
 * the gallery takes a sideways drag from them itself; a tap still reaches the page.
 */
public class MyGallery extends Gallery {

	private float downX;

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			// Passing the down to the gallery's own handler records where a scroll starts.
			// Returning false still lets the page see the tap.
			onTouchEvent(ev);
		}
		// A move counts as a drag only past the touch slop; with slop 16, a 10-pixel wobble stays
		// a tap.
		return ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}
}
