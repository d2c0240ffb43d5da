/*
 * Closes the given popup window on click, for a notice detail popup choice that only backs out
 * without taking any action.
 */
package app.notice.listener;

import android.view.View;
import android.widget.PopupWindow;

import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

public class DismissPopupClickListener implements View.OnClickListener {

    public final NoticeDetailActivity activity;
    public final PopupWindow popupWindow;

    public DismissPopupClickListener(NoticeDetailActivity activity, 
            PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        popupWindow.dismiss();
    }

}
