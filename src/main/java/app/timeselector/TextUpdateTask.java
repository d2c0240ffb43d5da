/*
 * Runnable that passes its stored text to TimeSelector.updateHours for its selector, so the hour
 * update can be posted to run later.
 */
package app.timeselector;

import com.prirarix.whistle.common.widget.timeselector.TimeSelector;

public class TextUpdateTask implements Runnable {
    public final String text;
    public final TimeSelector timeSelector;

    public TextUpdateTask(TimeSelector timeSelector, String text) {
        this.timeSelector = timeSelector;
        this.text = text;
    }

    @Override // java.lang.Runnable
    public void run() {
        TimeSelector.updateHours(this.timeSelector, this.text);
    }
}
