/*
 * Click handler for the cancel button of the delete-group popup; it closes the given popup and
 * takes no other action.
 */
package app.contact.select;

import android.view.View;
import android.widget.PopupWindow;

import com.prirarix.whistle.module.contact.view.NoticeGroupDetailActivity;

public class CancelPopupListener implements View.OnClickListener {

    public final NoticeGroupDetailActivity activity;
    public final PopupWindow popupWindow;

    public CancelPopupListener(NoticeGroupDetailActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }
}
