/*
 * Holds a public reference to a NoticePublishActivity as a TimeSelector host; it overrides nothing
 * and adds no behaviour of its own.
 */
package app.notice.listener;

import com.prirarix.whistle.common.widget.timeselector.TimeSelector;
import com.prirarix.whistle.module.notice.view.NoticePublishActivity;

public class NoticePublishTimeListener implements TimeSelector.TimeSelectorHost {
    public final NoticePublishActivity activity;

    public NoticePublishTimeListener(NoticePublishActivity activity) {
        this.activity = activity;
    }
}
