// Stand-in for swipemenu-recyclerview's SwipeHorizontalMenuLayout: first child is the content, second the end menu.
package com.tubb.smrv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeHorizontalMenuLayout extends FrameLayout {
	private boolean swipeEnable = true;
	private float downX;

	public SwipeHorizontalMenuLayout(Context context) {
		super(context);
	}

	public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View menu = getChildAt(1);
		if (menu != null) {
			((LayoutParams) menu.getLayoutParams()).gravity = Gravity.END;
			menu.setVisibility(GONE);
		}
	}

	public void setSwipeEnable(boolean swipeEnable) {
		this.swipeEnable = swipeEnable;
	}

	public void smoothOpenEndMenu() {
		// Shows the menu at once over the content's end, without the library's sliding animation.
		setMenuOpen(true);
	}

	private void setMenuOpen(boolean open) {
		View menu = getChildAt(1);
		if (menu != null)
			menu.setVisibility(open ? VISIBLE : GONE);
	}

	// a horizontal swipe opens the menu to the left and closes it to the right
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			downX = ev.getX();
		return swipeEnable && ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			downX = ev.getX();
		if (swipeEnable && ev.getAction() == MotionEvent.ACTION_UP
				&& Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			// A swipe only switches the menu's visibility; the content does not follow the finger
			// as in the library.
			setMenuOpen(ev.getX() < downX);
			return true;
		}
		return super.onTouchEvent(ev) || swipeEnable;
	}
}
