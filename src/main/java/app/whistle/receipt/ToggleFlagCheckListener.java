/*
 * Mirrors a switch into the activity's winfoFlag as an int on each state change: 1 when checked, 0
 * when unchecked.
 */
package app.whistle.receipt;

import android.widget.CompoundButton;

import com.fenvolix.school.activity.NoticeReceiptActivity;

/**
 * 根据开关状态设置标志位
 */
public class ToggleFlagCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final NoticeReceiptActivity activity;

    public ToggleFlagCheckListener(NoticeReceiptActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.winfoFlag = 1;
        } else {
            activity.winfoFlag = 0;
        }
    }
}
