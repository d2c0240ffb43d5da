/*
 * Callback for a wheel's current item changing, given the old and new indexes.
 */
package app.timeselector;

import com.prirarix.whistle.common.widget.timeselector.WheelView;

public interface WheelChangeListener {
    void onScroll(WheelView wheelView, int i, int i2);
}
