/*
 * Opens the delete/cancel popup for a custom group from an options menu. It inflates the popup
 * layout, shows it over the whole window at the bottom of the screen, and wires its delete button
 * to DeleteCustomGroupListener and its cancel button to CancelPopupListener. Finally it dismisses
 * the menu popup that triggered it.
 */
package app.contact.select;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.contact.view.NoticeGroupDetailActivity;

public class ShowCustomOrgPopupListener implements View.OnClickListener {

    public final NoticeGroupDetailActivity activity;
    public final PopupWindow popupWindow;

    public ShowCustomOrgPopupListener(NoticeGroupDetailActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_custom_org_detail, null);
        // The popup covers the whole window.
        PopupWindow delPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        delPopup.setBackgroundDrawable(new ColorDrawable(-1946157056));
        delPopup.setAnimationStyle(R.style.popwin_anim_style);
        // With a background drawable set, outside-touchable and focusable let a tap outside the
        // popup or the back key close it.
        delPopup.setOutsideTouchable(true);
        delPopup.setFocusable(true);
        // Both buttons receive the new popup rather than the menu popup, so each of them closes
        // the popup it sits in.
        contentView.findViewById(R.id.del).setOnClickListener(new DeleteCustomGroupListener(activity, delPopup));
        contentView.findViewById(R.id.cancel).setOnClickListener(new CancelPopupListener(activity, delPopup));
        // The popup is anchored to the bottom of the decor view.
        delPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        delPopup.update();
        popupWindow.dismiss(); // an option of this menu was clicked, dismiss it.
    }
}
