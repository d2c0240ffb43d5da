/*
 * Runnable that later refreshes the host's minute list, passing the showHours flag that was
 * captured when the task was created.
 */
package app.timeselector;

import com.prirarix.whistle.common.widget.timeselector.TimePickerView;

public class TimePickerShowHoursTask implements Runnable {

	private final TimePickerView timePickerView;
	private final boolean showHours;

	public TimePickerShowHoursTask(TimePickerView host, boolean showHours) {
		this.timePickerView = host;
		this.showHours = showHours;
	}

	@Override
	public void run() {
		TimePickerView.refreshMinutes(timePickerView, showHours);
	}

}
