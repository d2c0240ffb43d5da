/*
 * Sends the parent invite once the user confirms the number, then updates the current user and the
 * screen. It closes the owner's confirmation dialog and switches the activity's loading view on
 * right after making the request. Both callbacks end with dismissLoadingView.
 */
package app.parent.bind;

import android.view.View;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.api.HttpTask;
import app.api.ApiCallback;
import app.api.ServerApi;
import app.common.widget.CustomToast;

public class ParentBindConfirmListener implements View.OnClickListener {

    public final ParentBindClickListener owner;
    public final String phone;

    public ParentBindConfirmListener(ParentBindClickListener owner, String phone) {
        this.owner = owner;
        this.phone = phone;
    }

    @Override
    public void onClick(View v) {
        // The second argument is "1" here and "2" in ParentInviteResendListener.
        ServerApi.getInstance().addParentInvite(phone, "1", new ApiCallback() {

            @Override
            public void onSuccess(HttpTask task) {
                // On success the confirmed phone is recorded as the current user's parent binding
                // before the parent view is reloaded, so the reload shows the new number.
                WhistleApplication.instance.getCurrentUser().setParentBind(phone);
                owner.activity.dismissLoadingView();
                owner.activity.reloadParentView();
                CustomToast.showMessage(owner.activity, "邀请成功");
            }

            @Override
            public void onError(HttpTask task) {
                owner.activity.dismissLoadingView();
                DataObject data = (DataObject) task.result;
                if (404 == data.getStatus()) {
                    return;
                }
                if (80003 == data.getStatus()) {
                    // A status of 80003 replaces owner.dialog with a rate-limit dialog, offering
                    // retry another day or feedback. Both buttons dismiss whatever owner.dialog
                    // holds when clicked. A 404 returns silently, and any other status shows the
                    // server message as a toast.
                    owner.dialog = WhistleUtils.showTwoButtonResDialog(owner.activity, R.string.hint, R.string.send_sms_max_wording, R.string.retry_other_day, R.string.question_feedback, true, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            owner.dialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            owner.dialog.dismiss();
                            WhistleApplication.instance.appHelper.openFeedback(owner.activity);
                        }
                    });
                    return;
                }
                CustomToast.showMessage(owner.activity, data.getMsg());
            }
        });
        // This dismisses the confirmation dialog that was clicked. It happens after
        // addParentInvite is called, and then setLoadingViewState(1) is applied.
        owner.dialog.dismiss();
        owner.activity.setLoadingViewState(1);
    }
}
