/*
 * Handles the server reply to a group rename for the input screen. The progress dialog is
 * dismissed in either case. On success it toasts, returns RESULT_OK and closes the screen; on
 * failure it toasts and leaves the screen open for another try.
 */
package app.input;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import app.api.HttpTask;
import app.api.ApiCallback;
import app.common.widget.CustomToast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.input.ContentInputActivity;

public class GroupNameSaveCallback extends ApiCallback {
    public final ContentInputActivity activity;

    public GroupNameSaveCallback(ContentInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(HttpTask task) {
        // Dismissed before the result is checked, so the dialog does not stay open after a failed
        // request.
        activity.progressDialog.dismiss();
        DataObject dataObject = (DataObject) task.result;
        if (dataObject.isOk()) {
            CustomToast.makeText(this.activity, R.string.modify_succeed, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.putExtra("groupName", activity.groupName);
            // The caller gets the new name under "groupName" from the activity's groupName field.
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
            return;
        }
        CustomToast.makeText(this.activity, R.string.modify_fail, Toast.LENGTH_SHORT).show();
    }
}
