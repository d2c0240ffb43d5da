/*
 * Maps WheelScroller's one-dimensional position onto the Y axis, reading and animating only
 * vertical coordinates of the shared Scroller.
 */
package app.wheel.scroll;

import android.content.Context;
import android.view.MotionEvent;

public class VerticalScroller extends WheelScroller {

	public VerticalScroller(Context context, WheelScroller.Listener listener) {
		super(context, listener);
	}

	@Override
	public int getCurrentPosition() {
		return scroller.getCurrY();
	}

	@Override
	public int getFinalPosition() {
		return scroller.getFinalY();
	}

	@Override
	public float getEventPosition(MotionEvent event) {
		return event.getY();
	}

	@Override
	public void fling(int offset, int velocityX, int velocityY) {
		// Velocity is negated, so a downward swipe drives the position negative. Y may run from
		// -Integer.MAX_VALUE to Integer.MAX_VALUE, and X stays 0.
		scroller.fling(0, offset, 0, -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	@Override
	public void scrollAnimated(int offset, int duration) {
		scroller.startScroll(0, 0, 0, offset, duration);
	}

}
