package com.prirarix.whistle.common.widget.timeselector;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.prirarix.whistle.R;

import app.timeselector.DayRefreshTask;
import app.timeselector.TimeSelectorCancelListener;
import app.timeselector.TimeSelectorConfirmListener;
import app.util.text.StringHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A bottom dialog with date, hour and minute columns for a time from now up to 180 days ahead.
 * The host screen fills the columns and shows the dialog; the confirm button hands the time in
 * selectedCalendar to the host.
 */
public class TimeSelector {

    /** The screen that receives the picked time. */
    public interface TimeSelectorHost {
    }

    /** 180 days, the furthest a time can be set ahead. */
    public static final long RANGE_MILLIS = 15552000000L;

    public Context context;
    public TimeSelectorHost host;
    public Dialog dialog;
    public PickerView yearPicker;
    public PickerView datePicker;
    public PickerView dayPicker;
    public PickerView hourPicker;
    public PickerView minutePicker;

    public Calendar startCalendar;
    public Calendar endCalendar;
    public Calendar selectedCalendar;
    public int startYear, startMonth, startDay, startHour, startMinute;
    public int endYear, endMonth, endDay, endHour, endMinute;
    public boolean spanYear, spanMonth, spanDay, spanHour;
    public int maxHour = 23;
    public int todayIndex;

    public ArrayList<String> yearList;
    /** The texts the date column shows. */
    public ArrayList<String> dateList;
    public ArrayList<String> dayList;
    public ArrayList<String> hourList;
    public ArrayList<String> minuteList;
    /** Date texts "MM月dd日", index for index with dateStringList. */
    public ArrayList<String> dateLabelList;
    /** Full dates "yyyy-MM-dd HH:mm". */
    public ArrayList<String> dateStringList;
    public List<String> dayItems = new ArrayList<String>();
    public String startDateText;
    public String endDateText;
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public TimeSelector(Context context, TimeSelectorHost host) {
        this.context = context;
        this.host = host;
        // The range starts at the moment of construction, seconds included, and is not rounded up
        // to a whole minute.
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        // 15552000000 ms is 180 × 86,400,000 ms, a fixed span that ignores daylight-saving shifts.
        endCalendar.setTimeInMillis(startCalendar.getTimeInMillis() + RANGE_MILLIS);
        selectedCalendar = Calendar.getInstance();

        dialog = new Dialog(context, R.style.time_selector_dialog);
        dialog.setCancelable(true);
        // requestWindowFeature has to come before setContentView; calling it afterwards throws
        // AndroidRuntimeException.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.time_selector_dialog);
        Window window = dialog.getWindow();
        // The dialog sits at the bottom at full width only when a window exists; otherwise the
        // style's defaults apply.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        yearPicker = (PickerView) dialog.findViewById(R.id.time_selector_year);
        datePicker = (PickerView) dialog.findViewById(R.id.time_selector_date);
        dayPicker = (PickerView) dialog.findViewById(R.id.time_selector_day);
        hourPicker = (PickerView) dialog.findViewById(R.id.time_selector_hour);
        minutePicker = (PickerView) dialog.findViewById(R.id.time_selector_minute);
        dialog.findViewById(R.id.time_selector_cancel).setOnClickListener(new TimeSelectorCancelListener(this));
        dialog.findViewById(R.id.time_selector_ok).setOnClickListener(new TimeSelectorConfirmListener(this));
    }

    /** "yyyy-MM-dd..." to its date text "MM月dd日". */
    public String formatDateLabel(String date) {
        // Characters 5-6 are the month and 8-9 the day. Input shorter than 10 characters throws
        // StringIndexOutOfBoundsException.
        return date.substring(5, 7) + "月" + date.substring(8, 10) + "日";
    }

    public String formatDay(int day) {
        return twoDigits(day);
    }

    public String formatHour(int hour) {
        return twoDigits(hour);
    }

    public String formatMinute(int minute) {
        return twoDigits(minute);
    }

    public static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /** The date texts of one month of the selected year, kept inside the range. */
    public List<String> getDaysOfMonth(int month) {
        List<String> days = new ArrayList<String>();
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields, so getActualMaximum gives the month's 28 to 31
        // days.
        c.clear();
        c.set(selectedCalendar.get(Calendar.YEAR), month - 1, 1);
        int year = c.get(Calendar.YEAR);
        int first = year == startYear && month == startMonth ? startDay : 1;
        // Only the end month is cut at endDay and only the start month begins at startDay.
        int last = year == endYear && month == endMonth ? endDay : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = first; d <= last; d++) {
            days.add(twoDigits(month) + "月" + twoDigits(d) + "日");
        }
        return days;
    }

    /** Rebuilds the hour column for the picked date text "MM月dd日". */
    public static void updateHours(TimeSelector selector, String text) {
        new DayRefreshTask(selector, text).run();
    }

    /**
     * Rebuilds the minute column: on today's current hour it starts at the range's first minute,
     * else at 0.
     */
    public static void refreshMinutes(TimeSelector selector, boolean isToday) {
        Calendar sel = selector.selectedCalendar;
        // Only the hour is compared here, so isToday must be true only when the selected date is
        // the start's date.
        boolean firstHour = isToday && sel.get(Calendar.HOUR_OF_DAY) == selector.startCalendar.get(Calendar.HOUR_OF_DAY);
        // The minute list is made on first use.
        if (selector.minuteList == null) {
            selector.minuteList = new ArrayList<String>();
        }
        selector.minuteList.clear();
        // startCalendar's seconds were not cleared, so its current minute is still offered; at
        // 10:16:42 the first hour runs 16 to 59.
        for (int m = firstHour ? selector.startCalendar.get(Calendar.MINUTE) : 0; m <= 59; m++) {
            selector.minuteList.add(selector.formatMinute(m));
        }
        // The first two characters of the top entry ("05" gives 5) set the selected minute,
        // matching setSelected(0). Unlike TimePickerView, no listener is told here.
        StringHelper.setCalendarFromSubstring(selector.minuteList.get(0), 0, 2, sel, Calendar.MINUTE);
        selector.minutePicker.setData(selector.minuteList);
        selector.minutePicker.setSelected(0);
    }
}
