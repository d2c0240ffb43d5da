/*
 * Marks a notice as read on the server when the detail screen's receipt button is tapped. It sends
 * receipt state "1" with an empty option and empty info. On an OK reply the button reads "已签阅" and
 * is disabled, and the repository records the receipt locally. A notice that is already marked is
 * ignored.
 */
package app.notice.listener;

import android.view.View;

import app.api.ApiCallback;
import app.api.HttpTask;
import app.api.ServerApi;
import app.common.widget.CustomToast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

/** 标记已签阅 */
public class NoticeMarkReadClickListener implements View.OnClickListener {
    private final NoticeDetailActivity activity;
    private final UserBean user;

    public NoticeMarkReadClickListener(NoticeDetailActivity activity, UserBean user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        if (!activity.noticeBean.isMarked()) {
            if (!WhistleUtils.isNetworkAvailable(activity.context)) {
                CustomToast.showResource(activity.context, R.string.network_Unavailable);
            }
            // State "1" is sent with an empty option and info here, whereas
            // ReceiptSubmitClickListener sends "2" with the chosen option.
            ServerApi.getInstance().setMsgReceiptState(user.getUser_id(), activity.noticeBean.getMsg_id(), "1", "", "", new ApiCallback() {
                @Override
                public void onResponse(HttpTask task) {
                    if (!WhistleUtils.isNetworkAvailable(activity.context)) {
                        CustomToast.showResource(activity.context, R.string.network_Unavailable);
                    }
                    if (((DataObject)task.result).isOk()) {
                        activity.receiptButton.setText("已签阅");
                        activity.receiptButton.setEnabled(false);
                        // The local record is written only after the server confirms, and it is
                        // keyed by the notice's msg_id.
                        activity.application.noticeRepository.markReceipted(activity.noticeBean.getMsg_id());
                    }
                }
            });
        }
    }
}
