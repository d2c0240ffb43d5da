/*
 * Handles the server reply to adding the selected users to an org. Failure hides the loading view
 * and shows a short toast. Success closes the selection screen with result code 10, after clearing
 * the selection.
 */
package app.contact.select;

import android.content.Intent;
import android.widget.Toast;

import app.api.HttpTask;
import app.api.ApiCallback;
import app.common.widget.CustomToast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.contact.view.SelectUserActivity;

public class AddUserOrgCallback extends ApiCallback {

    public final SelectUserActivity activity;

    public AddUserOrgCallback(SelectUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(HttpTask task) {
        DataObject result = (DataObject) task.result;
        if (!result.isOk()) {
            activity.dismissLoadingView();
            CustomToast.makeText(activity, R.string.add_user_org_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.dismissLoadingView();
        Intent intent = new Intent();
        // The isMemberChanged flag set to true travels back with result code 10 to the activity
        // that started the selection screen.
        intent.putExtra("isMemberChanged", true);
        activity.setResult(10, intent);
        activity.selectionManager.clear();
        activity.finish();
    }
}
