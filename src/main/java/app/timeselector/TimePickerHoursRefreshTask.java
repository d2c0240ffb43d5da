/*
 * Runnable that rebuilds the host's hour list for the selected day and loads it into the hour
 * picker with the first hour selected. It then schedules a minute refresh and notifies the host
 * that the time changed.
 */
package app.timeselector;

import app.util.text.StringHelper;

import com.prirarix.whistle.common.widget.timeselector.TimePickerView;

import java.util.Calendar;

public class TimePickerHoursRefreshTask implements Runnable {

	private final TimePickerView host;
	private final String date;

	public TimePickerHoursRefreshTask(TimePickerView host, String date) {
		this.host = host;
		this.date = date;
	}

	@Override
	public void run() {
		updateHours(host, date);
	}

	private void updateHours( TimePickerView host, String date) {
		host.hourItems.clear();

		int year = host.selectedCalendar.get(Calendar.YEAR);
		int month = host.selectedCalendar.get(Calendar.MONTH) + 1;
		int day = host.selectedCalendar.get(Calendar.DAY_OF_MONTH);
        int hour = 0;
		Calendar cl = Calendar.getInstance();
		String currentDayOfMonth = host.formatDayOfMonth( cl.get(Calendar.DAY_OF_MONTH) );
		// The day sits at positions 3 to 5 of the date label; when it equals today's formatted day
		// of month, the hour list starts at the current hour instead of 0.
		boolean showHours = date.substring(3, 5).equals(currentDayOfMonth);
		if( showHours ){
			hour = cl.get(Calendar.HOUR_OF_DAY);
		}


		// On the start day, hours run from the starting hour (the current hour or 0) to maxHour.
		// On the end day they run from 0 to endHour, and on any other day from 0 to maxHour.
		if( year == host.startYear && month == host.startMonth && day == host.startDay ){
			for( int i = hour; i <= host.maxHour; i ++ ){
				host.hourItems.add(host.formatHour(i));
			}//for
		}else if( year == host.endYear && month == host.endMonth && day == host.endDay ){
			for( int i = 0; i <= host.endHour; i ++ ){
				host.hourItems.add(host.formatHour(i));
			}//for
		}else{
			for( int i = 0, count = host.maxHour; i <= count; i ++ ){
				host.hourItems.add(host.formatHour(i));
			}//for
		}
		Calendar calendar = host.selectedCalendar;
		// The picker is reset to item 0, so the calendar hour is set from that item's first two
		// characters to keep the two in step.
		StringHelper.setCalendarFromSubstring(host.hourItems.get(0),0,2,calendar,Calendar.HOUR_OF_DAY);
		host.hourPicker.setData(host.hourItems);
		host.hourPicker.setSelected(0);
		// The minute refresh is posted 90 ms later on the hour picker and carries the same
		// showHours flag used to build the hour range.
		host.hourPicker.postDelayed(new TimePickerShowHoursTask(host, showHours), 90);
		host.notifyTimeChanged();
	}

}
