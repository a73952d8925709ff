/*
 * Limits a ViewPager's swipe paging by direction. Both onTouchEvent and onInterceptTouchEvent call
 * IsSwipeAllowed first. When it refuses, they return false without calling the superclass, so the
 * pager never sees that event. The check keeps the x of the latest ACTION_DOWN and compares each
 * ACTION_MOVE with it. setAllowedSwipeDirection sets the mode, which starts as all.
 */
package com.seltevan.hipuppy;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    private float initialXValue;
    private SwipeDirection direction = SwipeDirection.all;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.IsSwipeAllowed(event)) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.IsSwipeAllowed(event)) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    private boolean IsSwipeAllowed(MotionEvent event) {
        boolean ret = true;
        if (direction == SwipeDirection.all) return true;

        if (direction == SwipeDirection.none)//disable any swipe
            return false;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            initialXValue = event.getX();
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            try {
                float diffX = event.getX() - initialXValue;
                // Mode right refuses moves to the right of the down point and mode left refuses
                // moves to its left. For example, in mode right with a down at 100, a move at 140
                // gives diffX 40 and is dropped, while a move at 60 passes. Other actions such as
                // ACTION_UP keep ret true.
                if (diffX > 0 && direction == SwipeDirection.right) {
                    // swipe from left to right detected
                    ret = false;
                } else if (diffX < 0 && direction == SwipeDirection.left) {
                    // swipe from right to left detected
                    ret = false;
				}else {
					ret = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;		
	}
 
	public void setAllowedSwipeDirection(SwipeDirection direction) {
		this.direction = direction;
	}
}
