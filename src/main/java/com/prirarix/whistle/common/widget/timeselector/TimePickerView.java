package com.prirarix.whistle.common.widget.timeselector;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.prirarix.whistle.R;

import app.timeselector.TimePickerDateListener;
import app.timeselector.TimePickerHourListener;
import app.timeselector.TimePickerHoursRefreshTask;
import app.timeselector.TimePickerMinuteListener;
import app.util.text.StringHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * An inline panel with day, hour and minute columns for a time from the next minute up to 180
 * days ahead. Each pick lands in selectedCalendar and the listener hears the time as
 * "yyyy-MM-dd HH:mm".
 */
public class TimePickerView extends LinearLayout {

    public interface OnTimeSetListener {
        void onTimeSet(String time);
    }

    /** 180 days, the furthest a time can be set ahead. */
    public static final long RANGE_MILLIS = 180L * 24 * 60 * 60 * 1000;

    public OnTimeSetListener listener;
    public PickerView dayPicker;
    public PickerView hourPicker;
    public PickerView minutePicker;

    public Calendar startCalendar = Calendar.getInstance();
    public Calendar endCalendar = Calendar.getInstance();
    public Calendar selectedCalendar = Calendar.getInstance();
    /** Range ends as "yyyy-MM-dd HH:mm". */
    public String startTime;
    public String endTime;
    public int startYear, startMonth, startDay, startHour, startMinute;
    public int endYear, endMonth, endDay, endHour, endMinute;
    public int maxHour = 23;

    /** Full dates "yyyy-MM-dd", index for index with dayTextList. */
    public List<String> dateList = new ArrayList<String>();
    /** Day texts "MM月dd日". */
    public List<String> dayTextList = new ArrayList<String>();
    /** The texts the day column shows. */
    public List<String> dayItems = new ArrayList<String>();
    public List<String> hourItems = new ArrayList<String>();
    public List<String> minuteItems = new ArrayList<String>();

    /**
     * SimpleDateFormat is not thread-safe, and this instance is shared by the methods of this
     * view.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public TimePickerView(Context context, OnTimeSetListener listener) {
        super(context);
        this.listener = listener;
        setOrientation(HORIZONTAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.time_picker_view, this, true);
        dayPicker = (PickerView) findViewById(R.id.time_picker_day);
        hourPicker = (PickerView) findViewById(R.id.time_picker_hour);
        minutePicker = (PickerView) findViewById(R.id.time_picker_minute);
        dayPicker.onSelectListener = new TimePickerDateListener(this);
        hourPicker.onSelectListener = new TimePickerHourListener(this);
        minutePicker.onSelectListener = new TimePickerMinuteListener(this);
        refreshTime();
    }

    /** Starts the range again at the next whole minute and selects its first time. */
    public void refreshTime() {
        // Seconds and milliseconds are cleared before the minute is added, so the range starts at
        // the next whole minute, never the current one; 10:15:42 becomes 10:16:00.
        startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        startCalendar.add(Calendar.MINUTE, 1);
        endCalendar = Calendar.getInstance();
        // The end is a fixed count of milliseconds from the start, not 180 calendar days. Across a
        // daylight-saving shift its clock hour differs from the start's.
        endCalendar.setTimeInMillis(startCalendar.getTimeInMillis() + RANGE_MILLIS);
        startYear = startCalendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to get 1 to 12. getDaysOfMonth and
        // refreshMinutes compare against these 1-based months.
        startMonth = startCalendar.get(Calendar.MONTH) + 1;
        startDay = startCalendar.get(Calendar.DAY_OF_MONTH);
        startHour = startCalendar.get(Calendar.HOUR_OF_DAY);
        startMinute = startCalendar.get(Calendar.MINUTE);
        endYear = endCalendar.get(Calendar.YEAR);
        endMonth = endCalendar.get(Calendar.MONTH) + 1;
        endDay = endCalendar.get(Calendar.DAY_OF_MONTH);
        endHour = endCalendar.get(Calendar.HOUR_OF_DAY);
        endMinute = endCalendar.get(Calendar.MINUTE);
        startTime = timeFormat.format(startCalendar.getTime());
        endTime = timeFormat.format(endCalendar.getTime());
        // The first time of the range is selected, matching index 0 of every column set below.
        selectedCalendar.setTimeInMillis(startCalendar.getTimeInMillis());

        dateList.clear();
        dayTextList.clear();
        // A clone is used so that stepping through the days leaves startCalendar unchanged. Each
        // step keeps the start's time of day, so the end date is listed only while that time is
        // not after endCalendar; usually there are 181 days.
        Calendar day = (Calendar) startCalendar.clone();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        while (!day.after(endCalendar)) {
            dateList.add(dateFormat.format(day.getTime()));
            // toDayText reads fixed character positions, so it is fed the full "yyyy-MM-dd HH:mm"
            // text.
            dayTextList.add(toDayText(timeFormat.format(day.getTime())));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        dayItems.clear();
        dayItems.addAll(dayTextList);
        // setData comes before setSelected(0), and dayItems is never empty because the start day
        // always passes the loop test.
        dayPicker.setData(dayItems);
        dayPicker.setSelected(0);
        updateHours(this, dayItems.get(0));
    }

    /** "yyyy-MM-dd HH:mm" to its day text "MM月dd日". */
    public String toDayText(String time) {
        // Characters 5-6 are the month and 8-9 the day. Input shorter than 10 characters throws
        // StringIndexOutOfBoundsException.
        return time.substring(5, 7) + "月" + time.substring(8, 10) + "日";
    }

    /** The day texts of one month of the selected year, kept inside the range. */
    public List<String> getDaysOfMonth(int month) {
        List<String> days = new ArrayList<String>();
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields, so only year, month and day 1 are set and
        // getActualMaximum gives 28 to 31 for that month.
        c.clear();
        c.set(selectedCalendar.get(Calendar.YEAR), month - 1, 1);
        int year = c.get(Calendar.YEAR);
        int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Only the start month begins at startDay and only the end month stops at endDay; any
        // other month yields all its days.
        int first = year == startYear && month == startMonth ? startDay : 1;
        if (year == endYear && month == endMonth) {
            last = endDay;
        }
        for (int d = first; d <= last; d++) {
            days.add(formatDayOfMonth(month) + "月" + formatDayOfMonth(d) + "日");
        }
        return days;
    }

    public String formatDayOfMonth(int value) {
        // Pads 0 to 9 with one zero, so 7 becomes "07". A negative value is not padded.
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    public String formatHour(int hour) {
        return formatDayOfMonth(hour) + "时";
    }

    public String formatMinute(int minute) {
        return formatDayOfMonth(minute) + "分";
    }

    /** Rebuilds the hour column for the picked day text "MM月dd日". */
    public static void updateHours(TimePickerView host, String date) {
        new TimePickerHoursRefreshTask(host, date).run();
    }

    /**
     * Rebuilds the minute column: on the first day and hour of the range it starts at the range's
     * minute, else at 0. limitToday says the range starts today.
     */
    public static void refreshMinutes(TimePickerView host, boolean limitToday) {
        Calendar sel = host.selectedCalendar;
        // The minute list is cut at the start only when the caller says the range starts today and
        // the selection is on the start's date and hour.
        boolean firstHour = limitToday
                && sel.get(Calendar.YEAR) == host.startYear
                && sel.get(Calendar.MONTH) + 1 == host.startMonth
                && sel.get(Calendar.DAY_OF_MONTH) == host.startDay
                && sel.get(Calendar.HOUR_OF_DAY) == host.startHour;
        boolean lastHour = sel.get(Calendar.YEAR) == host.endYear
                && sel.get(Calendar.MONTH) + 1 == host.endMonth
                && sel.get(Calendar.DAY_OF_MONTH) == host.endDay
                && sel.get(Calendar.HOUR_OF_DAY) == host.endHour;
        host.minuteItems.clear();
        // With a start of 10:16, the first hour offers 16 to 59 and every other hour 0 to 59. The
        // end hour stops at endMinute.
        int from = firstHour ? host.startMinute : 0;
        int to = lastHour ? host.endMinute : 59;
        for (int m = from; m <= to; m++) {
            host.minuteItems.add(host.formatMinute(m));
        }
        // The first two characters of the top entry ("16分" gives 16) become the selected minute,
        // so selectedCalendar matches the entry setSelected(0) shows.
        StringHelper.setCalendarFromSubstring(host.minuteItems.get(0), 0, 2, sel, Calendar.MINUTE);
        host.minutePicker.setData(host.minuteItems);
        host.minutePicker.setSelected(0);
        // Notifies only after the minute is set, so the listener hears the whole new time.
        host.notifyTimeChanged();
    }

    /** Tells the listener the selected time. */
    public void notifyTimeChanged() {
        // Without a listener a change goes unreported.
        if (listener != null) {
            listener.onTimeSet(timeFormat.format(selectedCalendar.getTime()));
        }
    }
}
