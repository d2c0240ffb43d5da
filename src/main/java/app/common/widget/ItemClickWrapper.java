/*
 * Runs a menu row's listener, if there is one, with the row's text view as the clicked view, and
 * then always dismisses the owning MessageDeletePopup.
 */
package app.common.widget;

import android.view.View;
import android.widget.TextView;

// 点击事件只多一个收起面板
public class ItemClickWrapper implements View.OnClickListener {
    public final View.OnClickListener listener;
    public final MessageDeletePopup owner;
    public final TextView textView;

    public ItemClickWrapper(MessageDeletePopup messageDeletePopup, View.OnClickListener onClickListener, TextView textView) {
        this.owner = messageDeletePopup;
        this.listener = onClickListener;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        // A null listener is allowed; the row then only closes the popup.
        if (listener != null) {
            listener.onClick(textView);
        }
        // 点击后收起
        owner.popupWindow.dismiss();
    }
}
