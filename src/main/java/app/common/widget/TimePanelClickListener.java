/*
 * Opens or closes the time picker on click by animating its top margin for 300 ms through
 * MarginSlideListener, and reads a negative margin as closed. Opening shows the confirm view and
 * first refreshes the picker's time; closing hides the confirm view right away.
 */
package app.common.widget;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.prirarix.whistle.common.widget.timeselector.TimePickerView;

import app.storage.MiscUtilsKt;

/**
 * Description: 点击时间面板，展开或收起时间选择面板
 *
 */

public class TimePanelClickListener implements View.OnClickListener {
    public final NoticePublishState owner;
    public final TimePickerView picker;
    public final View view;


    public TimePanelClickListener(NoticePublishState noticePublishState, TimePickerView timePickerView, View confirmButton) {
        this.owner = noticePublishState;
        this.picker = timePickerView;
        this.view = confirmButton;
    }

    @Override
    public void onClick(View view) {
        LinearLayout.LayoutParams pickerParams = (LinearLayout.LayoutParams) picker.getLayoutParams();
        // 设置时间面板动画
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        // 150 dp in pixels, e.g. 450 px at density 3, passed with the starting margin so the
        // listener can place the picker on each frame.
        int deltaMargin = MiscUtilsKt.dpToPx(owner.activity, 150);
        int pickerTopMargin = pickerParams.topMargin;
        boolean isExpand = pickerTopMargin < 0 ? true : false;
        // This uses the confirm view field, not the clicked view parameter that shares its name.
        this.view.setVisibility(isExpand ? View.VISIBLE : View.GONE);
        if (isExpand) {
            picker.refreshTime();
        }
        // 监听动画，实现收起和弹起滑动
        valueAnimator.addUpdateListener(
                new MarginSlideListener(
                        owner,
                        pickerTopMargin, deltaMargin, pickerParams, picker
                ));
        valueAnimator.start();
    }
}
