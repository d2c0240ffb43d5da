/*
 * Each scroll of the hour wheel posts message 1002 to the popup's static handler, whatever the
 * wheel and indexes.
 */
package app.timeselector;

import com.prirarix.whistle.common.widget.timeselector.WheelView;

public class HourWheelScrollListener implements WheelChangeListener {
    public HourWheelScrollListener(TimeSelectorPopup timeSelectorPopup) {
    }

    @Override
    public void onScroll(WheelView view, int oldIndex, int newIndex) {
        TimeSelectorPopup.handler.sendEmptyMessage(1002);
    }
}
