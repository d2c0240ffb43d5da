package app.common.widget;

import android.widget.TextView;

import com.prirarix.whistle.common.widget.timeselector.TimePickerView;

/**
 * Description: 时间选择回调
 *
 */

public class TimePickedListener implements TimePickerView.OnTimeSetListener {
    public final NoticePublishState owner;
    public final TextView textView;

    /**
     * Only stores the state and the text view; no callback body is given here.
     */
    public TimePickedListener(NoticePublishState noticePublishState, TextView confirmButton) {
        this.owner = noticePublishState;
        this.textView = confirmButton;
    }
}
