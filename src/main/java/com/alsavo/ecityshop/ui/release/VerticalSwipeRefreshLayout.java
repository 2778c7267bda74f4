/*
 * Decides for each gesture whether the refresh layout may take the touch. Once a drag proves
 * mostly horizontal, the layout stops intercepting until the next finger-down, and the events go
 * to the child.
 */
package com.alsavo.ecityshop.ui.release;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A SwipeRefreshLayout that takes only vertical drags, so horizontal swipes (the rows' swipe
 * menus) reach the list.
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
	private float startX;
	private float startY;
	private boolean horizontal;
	private int touchSlop;

	public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = ev.getX();
			startY = ev.getY();
			horizontal = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - startX);
			// A move is horizontal when the x distance from the down point passes the touch slop
			// and beats the y distance; with a slop of 16, dx 30 and dy 10 qualifies, while dx 10
			// and dy 40 is left to the superclass.
			if (horizontal || (dx > touchSlop && dx > Math.abs(ev.getY() - startY))) {
				horizontal = true;
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
