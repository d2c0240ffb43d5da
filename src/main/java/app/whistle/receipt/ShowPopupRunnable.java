package app.whistle.receipt;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.fenvolix.school.activity.NoticeReceiptActivity;

public class ShowPopupRunnable implements Runnable {
    public final NoticeReceiptActivity activity;
    public final PopupWindow window;

    public ShowPopupRunnable(NoticeReceiptActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void run() {
        // The activity's decor view is attached and has a window token, so the full-screen popup
        // is shown at the window's top-left from it.
        View anchor = activity.getWindow().getDecorView();
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
    }
}
