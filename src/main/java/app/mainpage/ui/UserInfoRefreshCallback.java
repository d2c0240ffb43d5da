/*
 * Handles a user info refresh reply. On success it takes my_info from the login result and stores
 * it in the app session. It then broadcasts the "my_info_changed" action, which MineFragment's
 * receiver uses to redraw its header and menu. Replies that are not OK are ignored.
 */
package app.mainpage.ui;

import app.api.HttpTask;
import app.api.ApiCallback;
import app.util.LocalBroadcasts;

import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.entity.UserLoginResult;
import com.prirarix.whistle.common.http.DataObject;

/**
 * 刷新用户信息的Callback回调。
 */
class UserInfoRefreshCallback extends ApiCallback {
    private final MainFragment fragment;

    UserInfoRefreshCallback(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(HttpTask r) {
        DataObject obj = (DataObject) r.result;
        if (obj.isOk()) {
            UserLoginResult data = (UserLoginResult) obj.getData();
            UserBean myInfo = data.getMy_info();
            // The session is updated before the broadcast because the receiver reads the current
            // user from the application.
            fragment.appContext.updateUserSession(myInfo);
            LocalBroadcasts.sendAction("com.prirarix.my_info_changed");
        }
    }
}
