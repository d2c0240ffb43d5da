/*
 * Writes the day picked on the selector's day wheel into selectedCalendar, reading the day of
 * month from the first two characters of the item text.
 */
package app.timeselector;

import app.util.text.StringHelper;

import com.prirarix.whistle.common.widget.timeselector.PickerView;
import com.prirarix.whistle.common.widget.timeselector.TimeSelector;

import java.util.Calendar;

public class TimeSelectorDayListener implements PickerView.PickerSelectListener {

	private final TimeSelector timeSelector;
	public TimeSelectorDayListener(TimeSelector host) {
		this.timeSelector = host;
	}
	@Override
	public void onItemSelected( String text) {
		final TimeSelector host = timeSelector;

		StringHelper.setCalendarFromSubstring(text,0, 2,host.selectedCalendar,Calendar.DAY_OF_MONTH);
	}

}
