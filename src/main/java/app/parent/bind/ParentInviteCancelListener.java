/*
 * Withdraws the pending parent invite. It posts an empty-parameter request, closes the
 * confirmation dialog and shows the loading view. On success the user's parent binding is cleared
 * and the parent view reloaded.
 */
package app.parent.bind;

import android.view.View;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;

import java.lang.reflect.Type;
import java.util.HashMap;

import app.api.AsyncTaskExecutor;
import app.api.HttpTask;
import app.api.RawDataObjectType;
import app.api.ApiCallback;
import app.api.ServerApi;
import app.common.widget.CustomToast;

public class ParentInviteCancelListener implements View.OnClickListener {

    public final InviteButtonListener holder;

    public ParentInviteCancelListener(InviteButtonListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        ServerApi serverApi = ServerApi.getInstance();
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onSuccess(HttpTask task) {
                holder.activity.dismissLoadingView();
                // The binding is reset to an empty string rather than null before the view
                // reloads.
                WhistleApplication.instance.getCurrentUser().setParentBind("");
                holder.activity.reloadParentView();
            }

            @Override
            public void onError(HttpTask task) {
                holder.activity.dismissLoadingView();
                DataObject data = (DataObject) task.result;
                if (404 == data.getStatus()) {
                    return;
                }
                UserBean userBean = WhistleApplication.instance.getCurrentUser();
                // Status 93005 carries a message of the form text_number. For "abc_12345" the
                // toast shows "abc", the user is marked active with time 12345, and the view
                // reloads. The message must contain "_" followed by a parseable long.
                if (93005 == data.getStatus()) {
                    String[] info = data.getMsg().split("_");
                    CustomToast.showMessage(holder.activity, info[0]);
                    // Statuses other than 404 and 93005 get no message; only the loading view is
                    // dismissed.
                    userBean.setParentActive(1);
                    userBean.setParentActiveTime(Long.parseLong(info[1]));
                    holder.activity.reloadParentView();
                    return;
                }
            }
        };
        // The request sends no parameters. 600003 is the task id, and RawDataObjectType supplies
        // the result type.
        HashMap<String, String> params = new HashMap<>();
        Type type = new RawDataObjectType(serverApi).getType();
        AsyncTaskExecutor.execute(new HttpTask(600003, "m=user&a=parentInviteDel", params, callback, type, HttpRequest.HttpMethod.POST));
        // The dialog is dismissed and loading shown only after the task has been handed to
        // AsyncTaskExecutor.
        holder.dialog.dismiss();
        holder.activity.setLoadingViewState(1);
    }
}
