/*
 * Keeps the picker's stored year, month and day in step with its wheels. Whenever the year or
 * month wheel moves, it resets the day wheel's maximum to the length of the newly chosen month.
 */
package app.common.widget;

import com.prirarix.whistle.common.widget.spinnerwheel.AbstractWheel;

import app.wheel.scroll.WheelChangedListener;

import java.util.Calendar;

public class DateWheelChangeListener implements WheelChangedListener {
    public final DateTimePickerDialog dialog;

    public DateWheelChangeListener(DateTimePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        if (wheel.getId() != dialog.dayWheel.getId()) {
            int year = dialog.yearWheel.currentItem + 1920;
            int month = dialog.monthWheel.currentItem + 1;
            Calendar ca = Calendar.getInstance();
            ca.set(Calendar.YEAR, year);
            ca.set(Calendar.MONTH, month - 1);
            ca.set(Calendar.DATE, 1);
            // Rolling down from day 1 wraps to the month's last day without changing the month or
            // year, for example 30 for April.
            ca.roll(Calendar.DATE, false);
            int dayMax = ca.get(Calendar.DATE);
            dialog.dayAdapter.maxValue = dayMax;
            dialog.dayAdapter.notifyDataChanged();
        }

        // Runs for every wheel and turns the 0-based indexes back into a year counted from 1920
        // and a 1-based month and day.
        dialog.year = dialog.yearWheel.currentItem + 1920;
        dialog.month = dialog.monthWheel.currentItem + 1;
        dialog.day = dialog.dayWheel.currentItem + 1;
    }
}
