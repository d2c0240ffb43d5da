/*
 * Offers a user's phone numbers for calling in a popup. The constructor collects the cellphone
 * number and then the landline, skipping empty ones. onClick shows a centered confirmation popup
 * for one number, a bottom list popup for two, and nothing when the list is empty.
 */
package app.appcenter.listener;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.util.PopupCloseListener;
import app.util.PopupDismissListener;
import app.util.PopupFirstItemListener;
import app.util.PopupOpenListener;
import app.util.PopupSecondItemListener;
import app.util.text.StringHelper;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.util.ArrayList;
import java.util.List;

public class CallPopupClickListener implements View.OnClickListener {
    /**
     * Filled only in the constructor and holds at most two entries. Index 0 is the landline when
     * only the landline is set.
     */
    public List<String> phoneNumbers = new ArrayList<String>();
    public Activity activity;

    /**
     * Reads the bean's numbers once at construction, so later changes to the bean do not appear in
     * the list.
     */
    public CallPopupClickListener(UserBean appBean, Activity activity) {
        if (!TextUtils.isEmpty(appBean.getCelphone())) {
            phoneNumbers.add(appBean.getCelphone());
        }
        if (!TextUtils.isEmpty(appBean.getLandline())) {
            phoneNumbers.add(appBean.getLandline());
        }
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With one number, the popup shows it as the message and the OK button gets a
        // PopupOpenListener for that number. The cancel button and the root dialog view each close
        // the popup through their own listener.
        if (phoneNumbers.size() == 1) {
            // Hides the soft keyboard before the full-screen popup is shown.
            WhistleUtils.hideSoftInput(activity);
            View dialogView = View.inflate(activity, R.layout.popup_dialog, null);
            ((TextView) dialogView.findViewById(R.id.popup_dialog_msg)).setText(phoneNumbers.get(0));
            PopupWindow mPopWindow = new PopupWindow(dialogView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            StringHelper.setPopupBackground(0x8c000000, mPopWindow);
            mPopWindow.setAnimationStyle(R.style.popwin_anim_style);
            // The popup is made outside-touchable and focusable before it is shown.
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setFocusable(true);
            dialogView.findViewById(R.id.popup_dialog_ok).setOnClickListener(new PopupOpenListener(mPopWindow, activity, phoneNumbers.get(0)));
            dialogView.findViewById(R.id.popup_dialog_cancel).setOnClickListener(new PopupDismissListener(mPopWindow));
            dialogView.findViewById(R.id.dialog).setOnClickListener(new PopupCloseListener(mPopWindow));
            mPopWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            mPopWindow.update();
        }
        // With two numbers, the first goes in the cellphone row and the second in the landline
        // row. Both item listeners receive the whole list, and the cancel button and the panel
        // view dismiss the popup.
        if (phoneNumbers.size() == 2) {
            WhistleUtils.hideSoftInput(activity);
            View callview = View.inflate(activity, R.layout.popup_call_list, null);
            TextView mobile = (TextView) callview.findViewById(R.id.popup_call_celphone);
            mobile.setText(phoneNumbers.get(0));
            TextView home = (TextView) callview.findViewById(R.id.popup_call_landline);
            home.setText(phoneNumbers.get(1));
            PopupWindow mPopWindow = new PopupWindow(callview, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            StringHelper.setPopupBackground(0x8c000000, mPopWindow);
            mPopWindow.setAnimationStyle(R.style.popwin_anim_style);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setFocusable(true);
            mPopWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            mPopWindow.update();
            mobile.setOnClickListener(new PopupFirstItemListener(mPopWindow, activity, phoneNumbers));
            home.setOnClickListener(new PopupSecondItemListener(mPopWindow, activity, phoneNumbers));
            callview.findViewById(R.id.popup_call_btn_cancel).setOnClickListener(new PopupDismissListener(mPopWindow));
            callview.findViewById(R.id.popup_window_panel).setOnClickListener(new PopupDismissListener(mPopWindow));
        }
    }

}
