/*
 * Writes the picked day into the host's selectedCalendar, reading the day of month from the first
 * two characters of the item text.
 */
package app.timeselector;

import app.util.text.StringHelper;

import com.prirarix.whistle.common.widget.timeselector.PickerView;
import com.prirarix.whistle.common.widget.timeselector.TimePickerView;

import java.util.Calendar;

public class TimePickerDayListener implements PickerView.PickerSelectListener {

	private final TimePickerView timePickerView;
	public TimePickerDayListener(TimePickerView host) {
		this.timePickerView = host;
	}
	@Override
	public void onItemSelected( String text) {
		final TimePickerView host = timePickerView;
		StringHelper.setCalendarFromSubstring(text,0, 2,host.selectedCalendar,Calendar.DAY_OF_MONTH);
	}

}
