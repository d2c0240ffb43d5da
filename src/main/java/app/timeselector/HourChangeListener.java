/*
 * When an hour is picked, its first two characters are parsed into hour of day (field 11). The
 * minutes are then refreshed, passing whether the start day's day of month equals today's.
 */
package app.timeselector;

import com.prirarix.whistle.common.widget.timeselector.PickerView;
import com.prirarix.whistle.common.widget.timeselector.TimeSelector;

import java.util.Calendar;

public class HourChangeListener implements PickerView.PickerSelectListener {
    public final TimeSelector selector;

    public HourChangeListener(TimeSelector selector) {
        this.selector = selector;
    }

    @Override // com.prirarix.whistle.common.widget.timeselector.PickerView.PickerSelectListener
    public void onItemSelected(String item) {
        // Items must start with two digits; e.g. "07" gives 7, and a shorter item makes substring
        // throw.
        this.selector.selectedCalendar.set(11, Integer.parseInt(item.substring(0, 2)));
        Calendar today = Calendar.getInstance();
        boolean isToday = this.selector.startCalendar.get(5) == today.get(5);
        TimeSelector.refreshMinutes(this.selector, isToday);
    }
}
