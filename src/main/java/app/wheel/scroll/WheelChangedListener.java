package app.wheel.scroll;

import com.prirarix.whistle.common.widget.spinnerwheel.AbstractWheel;

/**
 * Interface for listening wheel changes
 */
public interface WheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     *
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old value of current item
	 * @param newValue the new value of current item
     */
	void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
