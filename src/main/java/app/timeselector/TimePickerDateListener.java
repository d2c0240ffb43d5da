/*
 * Handles a pick on the date wheel. It first looks up the full date for the chosen label and moves
 * the selection back to startTime or endTime if the date falls outside that range. It then copies
 * the year, month and day into the host's selectedCalendar and rebuilds the hours for the
 * resulting label.
 */
package app.timeselector;

import app.util.text.StringHelper;

import com.prirarix.whistle.common.widget.timeselector.PickerView;
import com.prirarix.whistle.common.widget.timeselector.TimePickerView;

import java.util.Calendar;

public class TimePickerDateListener implements PickerView.PickerSelectListener {

	private final TimePickerView timePickerView;
	public TimePickerDateListener(TimePickerView host) {
		this.timePickerView = host;
	}
	@Override
	public void onItemSelected(String text) {
		// 若超出最小或最大日期，则选中边界日期，否则直接使用text，然后刷新时和分
		TimePickerView host = timePickerView;
		// dateList and dayTextList are indexed in parallel, so the label's position gives its full
		// date string, whose first ten characters are the yyyy-MM-dd part.
		String diffDate = host.dateList.get(host.dayTextList.indexOf(text)).substring(0, 10);
		// Removing the dashes turns yyyy-MM-dd into a yyyyMMdd integer, so plain integer
		// comparison orders the dates correctly against the two bounds.
		int dateValue = Integer.valueOf( diffDate.replaceAll("-", "") );
		int minDateValue = Integer.valueOf( host.startTime.substring(0, 10).replaceAll("-", "") );
		int maxDateValue = Integer.valueOf( host.endTime.substring(0, 10).replaceAll("-", "") );
		String dateChange = text;
		if( dateValue < minDateValue){
			dateChange = host.toDayText(host.startTime);
			int index = host.dayItems.indexOf(dateChange);
			host.dayPicker.setSelected( index );
		}else if( dateValue > maxDateValue ){
			dateChange = host.toDayText(host.endTime);
			int index = host.dayItems.indexOf(dateChange);
			host.dayPicker.setSelected( index );
		}
		Calendar calendar = host.selectedCalendar;
		StringHelper.setCalendarFromSubstring(host.dateList.get(host.dayTextList.indexOf(dateChange)),0,4,calendar,Calendar.YEAR);
		// The label holds a two-digit month at positions 0 to 2 and the day at 3 to 5; Calendar
		// months are zero-based, so a label month of 03 is stored as 2.
		int monthOfYear = Integer.parseInt(dateChange.substring(0, 2));
		host.selectedCalendar.set(Calendar.MONTH, monthOfYear-1);
		StringHelper.setCalendarFromSubstring(dateChange,3,5, host.selectedCalendar,Calendar.DAY_OF_MONTH);
		TimePickerView.updateHours(host, dateChange);
	}

}
