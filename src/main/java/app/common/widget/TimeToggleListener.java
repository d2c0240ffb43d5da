/*
 * Handles the send-time toggle. It animates the notice edit area and the time picker through
 * MarginAnimationListener, choosing the direction from their two current top margins. It then
 * stores the toggle value as initialChecked in the shared NoticePublishState. When on, the
 * activity gets a refreshed and announced picker time; when off, sendTime is cleared. Both flags
 * then go to setSelectedState.
 */
package app.common.widget;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.prirarix.whistle.common.widget.timeselector.TimePickerView;
import com.zcw.togglebutton.ToggleButton;

import app.storage.MiscUtilsKt;

/**
 * Description: 时间开关变化时候回调
 *
 */

public class TimeToggleListener implements ToggleButton.OnToggleChanged {
    public final NoticePublishState owner;
    public final LinearLayout layout;
    public final View view;
    public final TimePickerView picker;

    public TimeToggleListener(NoticePublishState noticePublishState, LinearLayout editNoticeParent, View confirmLayout, TimePickerView timePickerView) {
        this.owner = noticePublishState;
        this.layout = editNoticeParent;
        this.view = confirmLayout;
        this.picker = timePickerView;
    }

    @Override
    public void onToggle(boolean on) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        LinearLayout.LayoutParams pickerParams = (LinearLayout.LayoutParams) picker.getLayoutParams();
        // 设置时间面板动画
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        int deltaMargin = MiscUtilsKt.dpToPx(owner.activity, 202);
        int noticeTopMargin = layoutParams.topMargin;
        int pickerTopMargin = pickerParams.topMargin;
        int deltaTop = 0;
        // Three cases: a negative picker margin gives pickerTopMargin + deltaMargin (at density 2,
        // -300 + 404 = 104); otherwise a negative notice margin gives the full deltaMargin;
        // otherwise the result is 0, and only then does isExpand hold.
        if (pickerTopMargin < 0) {
            deltaTop = pickerTopMargin + deltaMargin;
        } else if (noticeTopMargin < 0) {
            deltaTop = deltaMargin;
        }
        boolean isExpand = deltaTop == 0 ? true : false;
        // 时间选择弹窗的出现
        if (pickerTopMargin >= 0) {
            this.view.setVisibility(isExpand ? View.GONE : View.VISIBLE);
        }
        // 监听动画，实现收起和弹起滑动
        valueAnimator.addUpdateListener(
                new MarginAnimationListener(
                        owner,
                        deltaTop, pickerTopMargin, isExpand, deltaMargin, layoutParams, layout, pickerParams, picker
                ));
        valueAnimator.start();

        // 调用相应的事件
        owner.initialChecked = on;
        if (on) {
            picker.refreshTime();
            picker.notifyTimeChanged();
            owner.activity.setSelectedState(owner.initialChecked, owner.isChecked);
        } else {
            owner.activity.sendTime = "";
            owner.activity.setSelectedState(on, owner.isChecked);
        }
    }
}
