package app.common.widget;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class ShowPopupRunnable implements Runnable {
    public final NoticePublishState state;
    public final PopupWindow popupWindow;

    public ShowPopupRunnable(NoticePublishState noticePublishState, PopupWindow popupWindow) {
        state = noticePublishState;
        this.popupWindow = popupWindow;
    }

    @Override
    public void run() {
        // The anchor is the activity's window decor view, so the popup is shown at the
        // top-left of the window.
        View anchor = state.activity.getWindow().getDecorView();
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
    }
}
