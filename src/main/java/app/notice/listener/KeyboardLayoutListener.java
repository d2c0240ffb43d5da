/*
 * Resize listener for the publish screen that holds the activity and a location array;
 * ScrollToFocusTask writes contentPanel's screen coordinates into that array.
 */
package app.notice.listener;

import com.prirarix.whistle.common.widget.ResizeRelativeLayout;
import com.prirarix.whistle.module.notice.view.NoticePublishActivity;

public class KeyboardLayoutListener implements ResizeRelativeLayout.OnResizeListener {
    public final NoticePublishActivity activity;
    public final int[] location;

    public KeyboardLayoutListener(NoticePublishActivity noticePublishActivity, int[] iArr) {
        this.activity = noticePublishActivity;
        this.location = iArr;
    }
}
