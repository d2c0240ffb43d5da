/*
 * Runnable that later calls TimeSelector.refreshMinutes with the visibility flag captured when the
 * task was created.
 */
package app.timeselector;

import com.prirarix.whistle.common.widget.timeselector.TimeSelector;

public class TimeSelectorShowTask implements Runnable {

	private final boolean visible;
	private final TimeSelector timeSelector;

	public TimeSelectorShowTask(TimeSelector timeSelector, boolean visible) {
		this.timeSelector = timeSelector;
		this.visible = visible;
	}

	@Override
	public void run() {
		TimeSelector.refreshMinutes(timeSelector, visible);
	}
}
