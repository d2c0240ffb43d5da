/*
 * Callback pair for a wheel starting and ending a scroll.
 */
package app.timeselector;

import com.prirarix.whistle.common.widget.timeselector.WheelView;

public interface WheelScrollListener {
    void onScrollEnd(WheelView wheelView);

    void onScrollStart(WheelView wheelView);
}
