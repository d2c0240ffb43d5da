/*
 * Finishes the notice group detail screen after a group is deleted. It hides the loading view and
 * shows a short success toast. It then closes the screen, returning result code 11 with the group
 * id under "groupId". The loading view, show-loading flag and fail value go straight to the
 * ApiCallback constructor.
 */
package app.contact.select;

import android.content.Intent;
import android.widget.Toast;

import app.api.HttpTask;
import app.api.ApiCallback;
import app.common.widget.CustomToast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.widget.AnanLoadingView;
import com.prirarix.whistle.module.contact.view.NoticeGroupDetailActivity;

public class DeleteGroupCallback extends ApiCallback {
    public final NoticeGroupDetailActivity activity;

    public DeleteGroupCallback(NoticeGroupDetailActivity activity, AnanLoadingView loadingView, boolean showLoading, int fail) {
        super(loadingView, showLoading, fail);
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpTask task) {
        activity.dismissLoadingView();
        CustomToast.makeText(activity, R.string.del_success, Toast.LENGTH_SHORT).show();
        Intent data = new Intent();
        data.putExtra("groupId", activity.groupInfo.getGroup_id());
        // setResult must run before finish, because the result is delivered when the activity
        // finishes; set afterwards, the caller would not get it.
        activity.setResult(11, data);
        activity.finish();
    }
}
