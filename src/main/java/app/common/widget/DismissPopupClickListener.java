/*
 * Click handler that closes the given popup and hides the activity's mask, reaching the activity
 * through the shared notice-publish state.
 */
package app.common.widget;

import android.view.View;
import android.widget.PopupWindow;

public class DismissPopupClickListener implements View.OnClickListener {
    public final NoticePublishState state;
    public final PopupWindow popupWindow;

    public DismissPopupClickListener(NoticePublishState noticePublishState, PopupWindow popupWindow) {
        state = noticePublishState;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        // A null or already hidden popup is ignored, so the mask is only hidden when a dismiss
        // really happened.
        if ((popupWindow != null) && popupWindow.isShowing()) {
            popupWindow.dismiss();
            state.activity.setMaskVisible(false);
        }
    }
}
