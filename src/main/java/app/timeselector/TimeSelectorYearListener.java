/*
 * On a year pick, rebuilds the selector's day list for that year: from startMonth in the start
 * year, up to endMonth in the end year, and all twelve months otherwise. It sets the calendar
 * month from the first entry, selects that entry, and posts a text update.
 */
package app.timeselector;

import com.prirarix.whistle.common.widget.timeselector.PickerView;
import com.prirarix.whistle.common.widget.timeselector.TimeSelector;

import java.util.Calendar;

public class TimeSelectorYearListener implements PickerView.PickerSelectListener {

	private final TimeSelector timeSelector;
	public TimeSelectorYearListener(TimeSelector host) {
		this.timeSelector = host;
	}
	@Override
	public void onItemSelected(final String text) {
		final TimeSelector host = timeSelector;
		host.selectedCalendar.set(Calendar.YEAR, Integer.parseInt(text));
		host.dayItems.clear();

		int year = host.selectedCalendar.get(Calendar.YEAR);
		if( year == host.startYear ){
			for( int i = host.startMonth; i <= 12; i ++ ){
				host.dayItems.addAll(host.getDaysOfMonth(i));
			}//for
		}else if( year == host.endYear ){
			for( int i = 1; i <= host.endMonth; i ++ ){
				host.dayItems.addAll(host.getDaysOfMonth(i));
			}//for
		}else{
			for( int i = 1; i <= 12; i ++ ){
				host.dayItems.addAll(host.getDaysOfMonth(i));
			}//for
		}
		// dayItems must not be empty at this point, or get(0) throws IndexOutOfBoundsException.
		String defaultText = host.dayItems.get(0);

		int defaultMonth = Integer.parseInt(defaultText.substring(0, 2));

		host.selectedCalendar.set(Calendar.MONTH, defaultMonth - 1);
		host.dayPicker.setData(host.dayItems);
		host.dayPicker.setSelected(0);

		// Posting on the day picker with a 90 ms delay runs the update after the new day data and
		// selection have been applied.
		host.dayPicker.postDelayed(new TextUpdateTask(host, text), 90);
	}

}
