/*
 * Sends the parent activation invite again to the number already stored on the current user. It
 * closes the confirmation dialog and shows the loading view at once. The callback handles success
 * and four kinds of failure status.
 */
package app.parent.bind;

import android.view.View;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.api.HttpTask;
import app.api.ApiCallback;
import app.api.ServerApi;
import app.common.widget.CustomToast;

public class ParentInviteResendListener implements View.OnClickListener {

    public final InviteButtonListener holder;

    public ParentInviteResendListener(InviteButtonListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The phone comes from the current user's stored parent binding, not from
        // InviteButtonListener.parentPhone, which only feeds the prompt text.
        String phone = WhistleApplication.instance.getCurrentUser().getParentBind();
        // Passes "2" as the second argument, where the first invite in ParentBindConfirmListener
        // passes "1".
        ServerApi.getInstance().addParentInvite(phone, "2", new ApiCallback() {

            @Override
            public void onSuccess(HttpTask task) {
                holder.activity.dismissLoadingView();
                CustomToast.showMessage(holder.activity, "邀请成功");
            }

            @Override
            public void onError(HttpTask task) {
                holder.activity.dismissLoadingView();
                DataObject data = (DataObject) task.result;
                if (404 == data.getStatus()) {
                    return;
                }
                if (93007 == data.getStatus()) {
                    // Status 93007 shows a one-button dialog stored in holder.dialog. Its button
                    // closes the dialog, clears the stored parent binding to "" and reloads the
                    // parent view.
                    holder.dialog = WhistleUtils.showOneButtonDialog(holder.activity, "提示", "此手机号已绑定其他账号", "确定", false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.dialog.dismiss();
                            WhistleApplication.instance.getCurrentUser().setParentBind("");
                            holder.activity.reloadParentView();
                        }
                    });
                    return;
                }
                if (93005 == data.getStatus()) {
                    // Status 93005 is handled as in ParentInviteCancelListener. The message
                    // "abc_12345" shows "abc", marks the parent active and sets active time 12345
                    // before reloading.
                    String[] info = data.getMsg().split("_");
                    CustomToast.showMessage(holder.activity, info[0]);
                    UserBean userBean = WhistleApplication.instance.getCurrentUser();
                    userBean.setParentActive(1);
                    userBean.setParentActiveTime(Long.parseLong(info[1]));
                    holder.activity.reloadParentView();
                    return;
                }
                // Status 80003 shows the retry-another-day or feedback dialog. Any status not
                // matched above falls through to a toast with the server message, and 404 returns
                // silently.
                if (80003 == data.getStatus()) {
                    holder.dialog = WhistleUtils.showTwoButtonResDialog(holder.activity, R.string.hint, R.string.send_sms_max_wording, R.string.retry_other_day,
                            R.string.question_feedback, true, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    holder.dialog.dismiss();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    holder.dialog.dismiss();
                                    WhistleApplication.instance.appHelper.openFeedback(holder.activity);
                                }
                            });
                    return;
                }
                CustomToast.showMessage(holder.activity, data.getMsg());
            }
        });
        // Closes the re-invite confirmation dialog. A callback may later replace holder.dialog
        // with one of the error dialogs.
        holder.dialog.dismiss();
        holder.activity.setLoadingViewState(1);
    }
}
