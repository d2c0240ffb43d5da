package app.whistle.receipt;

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
        // The anchor is a fresh View that is never attached, so it is posted as a Runnable to show
        // the popup later rather than immediately.
        window.showAsDropDown(new View(activity));
    }
}
