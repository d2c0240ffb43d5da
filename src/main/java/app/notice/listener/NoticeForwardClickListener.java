/*
 * Starts forwarding a notice: with no network it only shows a toast, otherwise it opens the user
 * picker for a result and closes the popup menu.
 */
package app.notice.listener;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.contact.view.SelectUserActivity;
import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

import app.common.widget.CustomToast;

public class NoticeForwardClickListener implements View.OnClickListener {

    public final NoticeDetailActivity activity;
    public final PopupWindow popupWindow;

    public NoticeForwardClickListener(NoticeDetailActivity activity,
            PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        if(!WhistleUtils.isNetworkAvailable(activity.context)) {
            CustomToast.prepare(activity.context.getString(R.string.network_Unavailable),
                    Toast.LENGTH_SHORT).show();
            // Returning here leaves the popup open, so the user can try again once connected.
            return;
        }
        // 选择转发对象
        Intent intent = new Intent();
        intent.setClass(activity, SelectUserActivity.class);
        // The picker gets a mode extra of 1 and the notice's msg_id, and its answer comes back to
        // the detail activity's onActivityResult under request code 1001.
        intent.putExtra("JUMP_TO_SELECT_USER", 1);
        intent.putExtra("msg_id", activity.noticeBean.getMsg_id());
        activity.startActivityForResult(intent, 1001);
        popupWindow.dismiss();
    }

}
