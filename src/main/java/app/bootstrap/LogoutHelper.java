/*
 * Turns a session error code into a one-button notice dialog whose button logs out, or into an
 * immediate logout. Logging out sends the close_myself action through LocalBroadcasts, removes all
 * WebView cookies and clears the UserPrefs preferences. It then starts LoginActivity with the
 * NEW_TASK and CLEAR_TOP flags and passes null to updateUserSession. The static dialog field keeps
 * a second notice from stacking on one that is still showing.
 */
package app.bootstrap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.login.view.LoginActivity;

import app.database.LocalPrefs;
import app.prefs.UserPrefs;
import app.util.LocalBroadcasts;

/**
 * 令牌失效统一处理
 */
public class LogoutHelper {
    public static Dialog dialog = null;

    public static void logout(WhistleApplication application, final int errorCode) {
        LocalBroadcasts.sendAction("com.prirarix.whistle.close_myself");
        CookieManager.getInstance().removeAllCookies(null);
        UserPrefs.getInstance(application).prefs.edit()
                .clear().apply();
        Intent intent = new Intent(application, LoginActivity.class);
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Only these two codes reach LoginActivity, as the is_kick_off extra holding the code
        // itself.
        if (errorCode == 10001 || errorCode == 10005) {
            intent.putExtra("is_kick_off", errorCode);
        }
        application.startActivity(intent);

        application.updateUserSession(null);
    }

    public static void handleSessionError(final int errorCode) {
        final WhistleApplication application = WhistleApplication.instance;
        final Activity activity = application.currentActivity;
        // With no current activity no dialog can be shown, so nothing happens, not even a logout.
        if (activity == null) {
            return;
        }
        // On the login screen only 10001 is acted on; every other code is ignored there.
        if (activity instanceof LoginActivity) {
            if (errorCode == 10001) {
                ((LocalPrefs) null).putBoolean("ease_auto_login", false);
                logout(application, errorCode);
            }
            return;
        }
        // While a notice is on screen, further errors are dropped, so repeated failing requests
        // give one dialog.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // 10004 and 10002 log out only after the user presses OK; they differ only in the message
        // shown.
        if (errorCode == 10004) {
            dialog = WhistleUtils.createSingleButtonDialogByRes(
                    activity,
                    R.string.hint,
                    R.string.account_lost_or_forbidden,
                    R.string.ok, false,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            logout(application, errorCode);
                        }
                    });
        } else if (errorCode == 10002) {
            dialog = WhistleUtils.createSingleButtonDialogByRes(
                    activity,
                    R.string.hint,
                    R.string.account_disable,
                    R.string.ok, false,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            logout(application, errorCode);
                        }
                    });
        } else if (errorCode == 10001 || errorCode == 10005) {
            ((LocalPrefs) null).putBoolean("ease_auto_login", false);
            logout(application, errorCode);
        } else if (errorCode == 10003) {
            logout(application, errorCode);
        }
    }
}
