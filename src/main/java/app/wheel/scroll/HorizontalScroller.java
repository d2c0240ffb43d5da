/*
 * Maps WheelScroller's one-dimensional position onto the X axis, reading and animating only
 * horizontal coordinates of the shared Scroller.
 */
package app.wheel.scroll;

import android.content.Context;
import android.view.MotionEvent;

public class HorizontalScroller extends WheelScroller {

	public HorizontalScroller(Context context, WheelScroller.Listener listener) {
		super(context, listener);
	}

	@Override
	public int getCurrentPosition() {
		return scroller.getCurrX();
	}

	@Override
	public int getFinalPosition() {
		return scroller.getFinalX();
	}

	@Override
	public float getEventPosition(MotionEvent event) {
		return event.getX();
	}

	@Override
	public void fling(int offset, int velocityX, int velocityY) {
		// Velocity is negated, so a rightward swipe drives the position negative. X may run from
		// -Integer.MAX_VALUE to Integer.MAX_VALUE, and Y stays 0.
		scroller.fling(offset, 0, -velocityX, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0);
	}

	@Override
	public void scrollAnimated(int offset, int duration) {
		scroller.startScroll(0, 0, offset, 0, duration);
	}

}
