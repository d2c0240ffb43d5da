/*
 * Writes the picked minute, read from the item's first two characters, into the host's
 * selectedCalendar and then notifies the host that the time changed.
 */
package app.timeselector;

import app.util.text.StringHelper;

import com.prirarix.whistle.common.widget.timeselector.PickerView;
import com.prirarix.whistle.common.widget.timeselector.TimePickerView;

import java.util.Calendar;

public class TimePickerMinuteListener implements PickerView.PickerSelectListener {

	private final TimePickerView timePickerView;
	public TimePickerMinuteListener(TimePickerView host) {
		this.timePickerView = host;
	}
	@Override
	public void onItemSelected(String text) {
		final TimePickerView host = timePickerView;
		StringHelper.setCalendarFromSubstring(text,0, 2,host.selectedCalendar,Calendar.MINUTE);
		host.notifyTimeChanged();
	}

}
