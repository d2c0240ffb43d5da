/*
 * When its popup closes, hides the publishing activity's mask, reaching the activity through the
 * shared NoticePublishState.
 */
package app.common.widget;

import android.widget.PopupWindow;

/**
 * Description: 弹窗取消时的回调
 *
 */

public class PopupDismissCallback implements PopupWindow.OnDismissListener {
    public final NoticePublishState owner;

    public PopupDismissCallback(NoticePublishState noticePublishState) {
        this.owner = noticePublishState;
    }

    @Override
    public void onDismiss() {
        owner.activity.setMaskVisible(false);
    }
}
