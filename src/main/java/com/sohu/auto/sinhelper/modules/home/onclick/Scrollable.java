/*
 * Gesture contract: fling and scroll callbacks get the starting and current motion events with a
 * velocity or distance, and raw touches go to onTouchEvent.
 */
package com.sohu.auto.sinhelper.modules.home.onclick;

import android.view.MotionEvent;

public interface Scrollable {
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY);

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY);

	public boolean onTouchEvent(MotionEvent me);
}
