package app.common.widget;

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
        // The anchor is a new view that is never added to a layout, so the popup's position
        // follows no on-screen view.
        View fakeView = new View(state.activity);
        popupWindow.showAsDropDown(fakeView);
    }
}
