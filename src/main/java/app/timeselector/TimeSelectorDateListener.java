/*
 * Handles a pick on TimeSelector's date wheel. It maps the chosen label to its full date and moves
 * dates before startDateText or after endDateText back to that boundary, reselecting it on the
 * picker. It then copies year, month and day into selectedCalendar and rebuilds the hours for the
 * resulting label. Debug lines print the lookups and the stored date to standard output.
 */
package app.timeselector;

import app.util.text.StringHelper;

import com.prirarix.whistle.common.widget.timeselector.PickerView;
import com.prirarix.whistle.common.widget.timeselector.TimeSelector;

import java.util.Calendar;

public class TimeSelectorDateListener implements PickerView.PickerSelectListener {

	private final TimeSelector timeSelector;
	public TimeSelectorDateListener(TimeSelector host) {
		this.timeSelector = host;
	}
	@Override
	public void onItemSelected(String text) {
		// This print performs the same label lookup and parses the year, so a label missing from
		// dateLabelList gives get(-1) and throws here before any state is changed.
		System.out.println("-----vvvvvvvv---text "+text+"----index"+timeSelector.dateLabelList.indexOf(text)+"--dateList: "+timeSelector.dateStringList.get(timeSelector.dateLabelList.indexOf(text))+"----"+Integer.parseInt(timeSelector.dateStringList.get(timeSelector.dateLabelList.indexOf(text)).substring(0,  4)));
		
		
		// 若超出最小或最大日期，则选中边界日期，否则直接使用text，然后刷新时和分
		TimeSelector host = timeSelector;
		
		// dateStringList and dateLabelList run in parallel, so a date text's index in one gives the full
		// date in the other.
		String diffDate = host.dateStringList.get(host.dateLabelList.indexOf(text)).substring(0, 10);//取第0到10位(不包含10)
		// Removing the dashes from the yyyy-MM-dd prefix gives a yyyyMMdd integer, so integer
		// order matches calendar order in the comparisons below.
		int dateValue = Integer.valueOf( diffDate.replaceAll("-", "") );
		int minDateValue = Integer.valueOf( host.startDateText.substring(0, 10).replaceAll("-", "") );
		int maxDateValue = Integer.valueOf( host.endDateText.substring(0, 10).replaceAll("-", "") );
		String dateChange = text;
		// When a date is clamped, the boundary's label replaces text for the rest of the method,
		// so the calendar and hours follow the reselected item.
		if( dateValue < minDateValue){
			dateChange = host.formatDateLabel(host.startDateText);
			int index = host.dateLabelList.indexOf(dateChange);
			host.datePicker.setSelected( index );
		}else if( dateValue > maxDateValue ){
			dateChange = host.formatDateLabel(host.endDateText);
			int index = host.dateLabelList.indexOf(dateChange);
			host.datePicker.setSelected( index );
		}
		Calendar calendar = host.selectedCalendar;
		// The year comes from the full date string because the label holds only month and day: the
		// month is at characters 0 to 2 and the day at 3 to 5.
		StringHelper.setCalendarFromSubstring(host.dateStringList.get(host.dateLabelList.indexOf(dateChange)),0,4,calendar,Calendar.YEAR);
		int monthOfYear = Integer.parseInt(dateChange.substring(0, 2));
		host.selectedCalendar.set(Calendar.MONTH, monthOfYear-1);
		StringHelper.setCalendarFromSubstring(dateChange,3, 5,host.selectedCalendar,Calendar.DAY_OF_MONTH);
		System.out.println("-----------------------setOnSelectListener-month_pv-调 dayChange:  "+dateChange+"-month: "+(host.selectedCalendar.get(Calendar.MONTH)+1)+"-day: "+(host.selectedCalendar.get(Calendar.DAY_OF_MONTH))+"--year: "+(host.selectedCalendar.get(Calendar.YEAR)));
		TimeSelector.updateHours(host, dateChange);
	}

}
