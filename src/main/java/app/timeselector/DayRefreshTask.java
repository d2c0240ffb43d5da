/*
 * Rebuilds the selector's hour list for the newly chosen day, selects its first hour and posts a
 * follow-up task. On the start day, hours run from the current hour up to maxHour when the text
 * matches today, and from 0 otherwise. On the end day they run from 0 to endHour, and on other
 * days from 0 to maxHour.
 */
package app.timeselector;

import com.prirarix.whistle.common.widget.timeselector.TimeSelector;

import app.util.text.StringHelper;

import java.util.Calendar;

public class DayRefreshTask implements Runnable {
    public final TimeSelector selector;
    public final String text;

    public DayRefreshTask(TimeSelector selector, String text) {
        this.selector = selector;
        this.text = text;
    }

    @Override // java.lang.Runnable
    public void run() {
        String timeStr;
        this.selector.hourList.clear();
        // Calendar fields 1, 2 and 5 are year, month and day of month; the month is zero-based,
        // hence the plus one.
        int curYear = this.selector.selectedCalendar.get(1);
        int curMonth = this.selector.selectedCalendar.get(2) + 1;
        int curDate = this.selector.selectedCalendar.get(5);
        String str = this.text;
        Calendar today = Calendar.getInstance();
        String todayStr = this.selector.formatDay(today.get(5));
        // Only characters at indices 3 and 4 of the text are compared with today's formatted day,
        // so only the day of month is checked.
        boolean isToday = str.substring(3, 5).equals(todayStr);
        if (isToday) {
            timeStr = String.valueOf(today.get(11));
        } else {
            timeStr = "0";
        }
        if (curYear == this.selector.startYear && curMonth == this.selector.startMonth && curDate == this.selector.startDay) {
            for (int i = Integer.parseInt(timeStr); i <= this.selector.maxHour; i++) {
                this.selector.hourList.add(this.selector.formatHour(i));
            }
        } else if (curYear == this.selector.endYear && curMonth == this.selector.endMonth && curDate == this.selector.endDay) {
            for (int i2 = 0; i2 <= this.selector.endHour; i2++) {
                this.selector.hourList.add(this.selector.formatHour(i2));
            }
        } else {
            for (int i3 = 0; i3 <= this.selector.maxHour; i3++) {
                this.selector.hourList.add(this.selector.formatHour(i3));
            }
        }
        // Passes the first listed hour, range 0 to 2, and field 11 (hour of day) to StringHelper,
        // so that selectedCalendar matches the picker's new selection at index 0.
        StringHelper.setCalendarFromSubstring(this.selector.hourList.get(0), 0, 2, this.selector.selectedCalendar, 11);
        this.selector.hourPicker.setData(this.selector.hourList);
        this.selector.hourPicker.setSelected(0);
        this.selector.hourPicker.postDelayed(new TimeSelectorShowTask(this.selector, isToday), 90L);
    }
}
