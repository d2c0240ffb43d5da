/*
 * On click, closes the popup only when it exists and is currently showing, then hides the
 * activity's dialogMask view.
 */
package app.whistle.receipt;

import android.view.View;
import android.widget.PopupWindow;

import com.fenvolix.school.activity.NoticeReceiptActivity;

public class DismissPopupIfShowingListener implements View.OnClickListener {
    public final NoticeReceiptActivity activity;
    public final PopupWindow window;

    public DismissPopupIfShowingListener(NoticeReceiptActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        // A null or already closed window makes the click a no-op, so the mask is left as it was.
        if (window != null && window.isShowing()) {
            window.dismiss();
            activity.dialogMask.setVisibility(View.GONE);
        }
    }
}
