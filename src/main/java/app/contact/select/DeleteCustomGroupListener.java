/*
 * Delete option of the custom-group popup. It closes the popup and sends a GET request that
 * deletes the group shown by the detail activity, identified by its group_id. The reply passes
 * through an OkCheckCallback wrapping a DeleteGroupCallback, which gets the activity's loading
 * view and the del_fail message.
 */
package app.contact.select;

import android.view.View;
import android.widget.PopupWindow;

import app.api.AsyncTaskExecutor;
import app.api.HttpTask;
import app.api.OkCheckCallback;
import app.api.ServerApi;
import app.api.VoidResultType;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.module.contact.view.NoticeGroupDetailActivity;

import java.lang.reflect.Type;
import java.util.HashMap;

public class DeleteCustomGroupListener implements View.OnClickListener {

    public final NoticeGroupDetailActivity activity;
    public final PopupWindow popupWindow;

    public DeleteCustomGroupListener(NoticeGroupDetailActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        DeleteGroupCallback callback = new DeleteGroupCallback(activity, activity.getAnanLoadingView(), true, R.string.del_fail);
        ServerApi serverApi = ServerApi.getInstance();
        String groupId = activity.groupInfo.getGroup_id();
        OkCheckCallback okCheckCallback = new OkCheckCallback(serverApi, callback);
        HashMap<String, String> params = new HashMap<>();
        params.put("group_id", groupId);
        Type type = new VoidResultType(serverApi).getType();
        // Task id 100011 and the query string select the server action; the reply is parsed
        // against a void result type, leaving OkCheckCallback to check success.
        AsyncTaskExecutor.execute(new HttpTask(100011, "m=orginfo&a=delCustomGroupInfo", params, okCheckCallback, type, HttpRequest.HttpMethod.GET));
    }
}
