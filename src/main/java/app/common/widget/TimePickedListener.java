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
     * Keeps the state and the text view that shows the picked time.
     */
    public TimePickedListener(NoticePublishState noticePublishState, TextView confirmButton) {
        this.owner = noticePublishState;
        this.textView = confirmButton;
    }

    @Override
    public void onTimeSet(String time) {
        // The picked time shows in the text view and, while the time switch is on, becomes the
        // notice's send time (building the picker reports a time too).
        textView.setText(time);
        if (owner.initialChecked)
            owner.activity.sendTime = time;
    }
}
