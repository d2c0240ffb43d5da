/*
 * Applies a fresh profile load on the detail screen. On success the returned my_info user replaces
 * both the session user and the screen's user, then the screen rebinds its views. A failed reply
 * changes nothing.
 */
package userinfo.ui;

import app.api.ApiCallback;
import app.api.HttpTask;

import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.entity.UserLoginResult;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.myinfo.view.UserInfoDetailActivity;

public class UserInfoLoadCallback extends ApiCallback {
    public final UserInfoDetailActivity activity;

    public UserInfoLoadCallback(UserInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(HttpTask task) {
        DataObject result = (DataObject) task.result;
        if (result.isOk()) {
            UserLoginResult data = (UserLoginResult) result.getData();
            UserBean myInfo = data.getMy_info();
            // Session and screen are updated before bindUserInfo, so the views are bound to the
            // new data.
            activity.application.updateUserSession(myInfo);
            activity.user = myInfo;
            activity.bindUserInfo();
        }
    }
}
