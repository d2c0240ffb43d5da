package app.wheel.scroll;

import com.prirarix.whistle.common.widget.spinnerwheel.AbstractWheel;

/**
 * Wheel scrolled listener interface.
 */
public interface WheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     *
	 * @param wheel the wheel view whose state has changed.
     */
	void onScrollingStarted(AbstractWheel wheel);

    /**
     * Сallback method to be invoked when scrolling finished.
     *
	 * @param wheel the wheel view whose state has changed.
     */
	void onScrollingFinished(AbstractWheel wheel);
}
