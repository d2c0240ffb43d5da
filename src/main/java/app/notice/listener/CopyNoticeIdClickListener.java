/*
 * Copies the shown notice's message id, passed through WhistleUtils.buildEncodedParams, to the
 * system clipboard, confirms with a short toast and closes the popup menu it was opened from.
 */
package app.notice.listener;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

import app.common.widget.CustomToast;

public class CopyNoticeIdClickListener implements View.OnClickListener {

    public final NoticeDetailActivity activity;
    public final PopupWindow popupWindow;

    public CopyNoticeIdClickListener(NoticeDetailActivity activity,
            PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        String msg_id = WhistleUtils.buildEncodedParams(activity.noticeBean.getMsg_id());
        // The legacy android.text clipboard class is used here, so its deprecation warning is
        // suppressed for this one local only.
        @SuppressWarnings("deprecation")
        ClipboardManager cmb = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(msg_id);
        CustomToast.makeText(activity.getApplicationContext(), R.string.copy_succeed,
                Toast.LENGTH_SHORT).show();
        // Dismissal comes last, so the popup closes only after the copy and the toast have been
        // issued.
        popupWindow.dismiss();
    }

}
