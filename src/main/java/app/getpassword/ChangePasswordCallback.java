/*
 * Handles the reply to a password change for ChangePasswordActivity, and both outcomes first
 * dismiss the loading view. Success shows a confirmation toast and closes the activity. An error
 * shows a dedicated message for status 60054, and otherwise the server's message.
 */
package app.getpassword;

import android.widget.Toast;

import app.api.ApiCallback;
import app.api.HttpTask;
import app.common.widget.CustomToast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.setting.view.ChangePasswordActivity;

public class ChangePasswordCallback extends ApiCallback {

    public final ChangePasswordActivity activity;

    public ChangePasswordCallback(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpTask task) {
        activity.dismissLoadingView();
        CustomToast.makeText(activity, R.string.change_password_succeed, Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    @Override
    public void onError(HttpTask task) {
        activity.dismissLoadingView();
        // The error path casts the result to DataObject, so the task must carry one.
        if (((DataObject) task.result).getStatus() == 60054) {
            CustomToast.makeText(activity, R.string.change_current_password_error, Toast.LENGTH_SHORT).show();
        } else {
            CustomToast.prepare(((DataObject) task.result).getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
