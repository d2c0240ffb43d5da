/*
 * Finishes a successful login on the UI thread after LoginController.onLoginSuccess posts it. It
 * installs my_info as the app's user session, clears the disclaimer's privacy flag and saves the
 * cloud config, then records the account and updates the global and local preference flags. It
 * then starts MainActivity with the login activity's extras, and its data when that activity was
 * opened with ACTION_VIEW, so a deep link reaches the main screen. It then finishes the login
 * activity and broadcasts that login is done.
 */
package app.appcenter.listener;

import android.content.Intent;

import app.database.GlobalPrefs;
import app.database.LocalPrefs;
import app.util.LocalBroadcasts;

import com.prirarix.whistle.common.entity.UserLoginResult;
import com.prirarix.whistle.module.mainpage.view.MainActivity;

public class LoginFinishTask implements Runnable {

    public final LoginController loginController;
    public final String username;
    public final UserLoginResult userLoginResult;

    public LoginFinishTask(LoginController loginController, UserLoginResult result, String username) {
        this.loginController = loginController;
        this.userLoginResult = result;
        this.username = username;
    }

    @Override
    public void run() {
        loginController.app.updateUserSession(userLoginResult.getMy_info());
        // The disclaimer may be absent, so needShowPrivacy is changed only when it exists;
        // saveCloudConfig then stores the config either way.
        if (loginController.app.cloudConfig.getDisclaimer() != null) {
            loginController.app.cloudConfig.getDisclaimer().needShowPrivacy = -1;
        }
        loginController.app.saveCloudConfig(false);
        loginController.app.noticeRepository.saveLoginAccount(username, 0, userLoginResult.getMy_info());
        // last_send_line_list is removed only while is_ease_used is still unset, so this runs
        // once, and the flag is set right after.
        if (!GlobalPrefs.getBoolean("is_ease_used", false)) {
            GlobalPrefs.remove("last_send_line_list");
        }
        GlobalPrefs.putBoolean("is_ease_used", true);
        GlobalPrefs.putBoolean("key_show_delete_mySend_dialog", true);
        // Only a switch from visitor to user broadcasts this action; the visitor flag is then
        // cleared.
        if (LocalPrefs.getBoolean("sp_key_login_user_is_visitor", false)) {
            LocalBroadcasts.sendAction("com.prirarix.whistle.action_login_in_from_visitor_to_user");
        }
        LocalPrefs.putBoolean("sp_key_login_user_is_visitor", false);
        Intent intent = new Intent(loginController.activity, MainActivity.class);
        // A VIEW intent's data and action are passed on so MainActivity can act on the same link.
        if (Intent.ACTION_VIEW.equals(loginController.activity.getIntent().getAction())) {
            intent.setData(loginController.activity.getIntent().getData());
            intent.setAction(Intent.ACTION_VIEW);
        }
        intent.putExtras(loginController.activity.getIntent());
        intent.putExtras(loginController.activity.getIntent());
        loginController.activity.startActivity(intent);
        loginController.activity.finish();
        loginController.dismissProgressDialog();
        if (loginController.callback != null) {
            LocalBroadcasts.sendAction("com.prirarix.whistle.action_activity_login_finish");
        }
        LocalBroadcasts.sendAction("com.prirarix.whistle.action_activity_login_finish");
    }
}
