/*
 * Reports a thumb position to the switch's position listener as a fraction of its scroll range;
 * for example, position 30 over a range of 60 gives 0.5.
 */
package app.common.widget;

import com.prirarix.whistle.common.widget.PortedSwitch;

public class SwitchDragRunnable implements Runnable {
    public final PortedSwitch switchView;
    public final float position;

    public SwitchDragRunnable(PortedSwitch view, float position) {
        this.switchView = view;
        this.position = position;
    }

    @Override
    public void run() {
        this.switchView.positionListener.onPositionChanged(this.position / this.switchView.getThumbScrollRange());
    }
}
