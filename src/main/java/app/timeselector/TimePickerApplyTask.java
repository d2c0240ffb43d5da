/*
 * Runnable that later rebuilds the host picker's hour list by passing the stored picker and date
 * text to TimePickerView.updateHours.
 */
package app.timeselector;

import com.prirarix.whistle.common.widget.timeselector.TimePickerView;

public class TimePickerApplyTask implements Runnable {

	private final TimePickerView timePickerView;
	private final String date;

	public TimePickerApplyTask(TimePickerView host, String date) {
		this.timePickerView = host;
		this.date = date;
	}

	@Override
	public void run() {
		TimePickerView.updateHours(timePickerView, date);
	}

}
