package app.wheel.scroll;

import com.prirarix.whistle.common.widget.spinnerwheel.AbstractWheel;

/**
 * Reports a click on one wheel item by its index.
 */
public interface WheelClickListener {
	/**
	 * Callback method to be invoked when a wheel item is clicked
	 * @param wheel the clicked wheel
	 * @param itemIndex the index of the clicked item
	 */
	void onItemClicked(AbstractWheel wheel, int itemIndex);
}
