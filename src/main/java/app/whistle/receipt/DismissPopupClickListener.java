/*
 * Closes the popup it was built with on click, without checking whether it is showing and without
 * touching the activity's dialogMask.
 */
package app.whistle.receipt;

import android.view.View;
import android.widget.PopupWindow;

import com.fenvolix.school.activity.NoticeReceiptActivity;

/**
 * 关闭【重置表单】弹出窗口的按钮点击事件监听器
 */
public class DismissPopupClickListener implements View.OnClickListener {
    public final NoticeReceiptActivity activity;
    public final PopupWindow window;

    public DismissPopupClickListener(NoticeReceiptActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        // ShowDeletePopupListener binds this to the cancel button of the reset popup.
        window.dismiss();
    }
}
