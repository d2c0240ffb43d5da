/*
 * Stores the picked hour, read from the item's first two characters, in the host's
 * selectedCalendar, then refreshes the minute list.
 */
package app.timeselector;

import com.prirarix.whistle.common.widget.timeselector.PickerView;
import com.prirarix.whistle.common.widget.timeselector.TimePickerView;

import java.util.Calendar;

public class TimePickerHourListener implements PickerView.PickerSelectListener {

	private final TimePickerView timePickerView;
	public TimePickerHourListener(TimePickerView host) {
		this.timePickerView = host;
	}

	@Override
	public void onItemSelected(String text) {
		TimePickerView host = timePickerView;
		host.selectedCalendar.set(Calendar.HOUR_OF_DAY,
				Integer.parseInt(text.substring(0, 2)));

		// The flag compares only the day of month of startCalendar with today's, not the month or
		// year.
		boolean showHours = false;
		Calendar cl = Calendar.getInstance();
		if( host.startCalendar.get(Calendar.DAY_OF_MONTH) == cl.get(Calendar.DAY_OF_MONTH) ){
			showHours = true;
		}
		TimePickerView.refreshMinutes(host, showHours);
	}

}
