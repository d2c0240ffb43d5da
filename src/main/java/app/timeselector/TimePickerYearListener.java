/*
 * On a year pick, rebuilds the host's day list for that year: from startMonth in the start year,
 * up to endMonth in the end year, and all twelve months otherwise. It then selects the first day
 * and, 90 ms later, rebuilds the hours.
 */
package app.timeselector;

import com.prirarix.whistle.common.widget.timeselector.PickerView;
import com.prirarix.whistle.common.widget.timeselector.TimePickerView;

import java.util.Calendar;

public class TimePickerYearListener implements PickerView.PickerSelectListener {

	private final TimePickerView timePickerView;
	public TimePickerYearListener(TimePickerView host) {
		this.timePickerView = host;
	}
	@Override
	public void onItemSelected(final String text) {
		final TimePickerView host = timePickerView;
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
		// The first day item's two leading characters give its month, which becomes the calendar
		// month; Calendar months are zero-based, hence the minus one.
		String defaultText = host.dayItems.get(0);

		int defaultMonth = Integer.parseInt(defaultText.substring(0, 2));

		host.selectedCalendar.set(Calendar.MONTH, defaultMonth - 1);
		host.dayPicker.setData(host.dayItems);
		host.dayPicker.setSelected(0);

		// Posting the task on the day picker delays the hour rebuild until after the new day data
		// and selection are applied.
		host.dayPicker.postDelayed(new TimePickerApplyTask(host, text), 90);
	}

}
