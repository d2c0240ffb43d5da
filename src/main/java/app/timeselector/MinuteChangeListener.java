/*
 * When a minute is picked, passes the item, range 0 to 2 and field 12 (minute) to StringHelper for
 * the selected calendar. It also prints the item to standard output.
 */
package app.timeselector;

import com.prirarix.whistle.common.widget.timeselector.PickerView;
import com.prirarix.whistle.common.widget.timeselector.TimeSelector;

import app.util.text.StringHelper;

public class MinuteChangeListener implements PickerView.PickerSelectListener {
    public final TimeSelector selector;

    public MinuteChangeListener(TimeSelector selector) {
        this.selector = selector;
    }

    @Override // com.prirarix.whistle.common.widget.timeselector.PickerView.PickerSelectListener
    public void onItemSelected(String item) {
        StringHelper.setCalendarFromSubstring(item, 0, 2, this.selector.selectedCalendar, 12);
        System.out.println("---------------setOnSelectListener-minute_pv:  " + item);
    }
}
