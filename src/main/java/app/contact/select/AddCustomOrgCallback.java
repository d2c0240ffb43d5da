/*
 * Handles the server reply to creating a custom org from the user-selection screen. On failure it
 * hides the loading view and shows a short failure toast. On success it names the returned group
 * after the selection screen's orgName and opens the notice group detail screen with that group as
 * JSON. It then clears the selection and closes the selection screen with result code 10.
 */
package app.contact.select;

import android.content.Intent;
import android.widget.Toast;

import app.api.HttpTask;
import app.api.ApiCallback;
import app.common.widget.CustomToast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.CustomOrgListBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.contact.view.NoticeGroupDetailActivity;
import com.prirarix.whistle.module.contact.view.SelectUserActivity;

public class AddCustomOrgCallback extends ApiCallback {

    public final SelectUserActivity activity;

    public AddCustomOrgCallback(SelectUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(HttpTask task) {
        DataObject obj = (DataObject) task.result;
        if (!obj.isOk()) {
            activity.dismissLoadingView();
            CustomToast.makeText(activity, R.string.add_custom_org_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.dismissLoadingView();
        CustomOrgListBean.GroupInfo groupInfo = (CustomOrgListBean.GroupInfo) obj.getData();
        // The name held by the activity replaces whatever name the returned group carries, and
        // this happens before serialization so the JSON holds it.
        groupInfo.setGroup_name(activity.orgName);
        // The result is set before finish so the screen that started the selection still receives
        // code 10.
        activity.setResult(10);
        Intent intent = new Intent(activity, NoticeGroupDetailActivity.class);
        intent.putExtra("notice_group_json", WhistleUtils.simpleGson.toJson(groupInfo));
        activity.startActivityForResult(intent, 1);
        activity.selectionManager.clear();
        activity.finish();
    }
}
