/*
 * Logs the user out: it checks the context is an Activity, reports a stats event and asks the
 * application to log out. In the notice callback it clears web cookies and the user preferences,
 * opens the login screen, then resets the application's state flags and handlers and refreshes the
 * course widget.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;

import app.data.store.NoticeCallback;
import app.data.store.NoticeEvent;
import app.storage.MiscUtilsKt;
import app.prefs.UserPrefs;
import app.util.AppLog;
import app.util.StatsReporter;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.module.login.view.LoginActivity;

public final class LoginUtils {
    /**
     * 退出登录，并清空本地所有缓存
     *
     * @param context 此参数须为 Activity
     */
    public static void logout(Context context) {
        // The Activity is needed both by app.logout and to start the login screen; any other
        // context is logged and the method returns without logging out.
        if (!(context instanceof Activity)) {
            AppLog.error("LoginUtils.class", "context is not Activity. " + context);
            return ;
        }
        final WhistleApplication app = WhistleApplication.instance;
        StatsReporter.report("058", StatsReporter.getCommonInfo());
        app.logout((Activity) context, new NoticeCallback() {
            @Override
            public void onNotice(NoticeEvent event) {
                // 清除网页的 Cookie
                CookieManager.getInstance().removeAllCookies(CookieClearCallback.INSTANCE);

                // apply writes the cleared preferences asynchronously, so the login screen may
                // start before the disk write has finished.
                UserPrefs.getInstance(app).prefs.edit().clear().apply();// 清空本地偏好设置

                // 启动登录界面
                Intent intent = new Intent(app, LoginActivity.class);
                // NEW_TASK lets the intent start from a context outside an activity task;
                // CLEAR_TOP brings an existing LoginActivity in the task forward and closes the
                // activities above it instead of stacking another.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);

                // 重置标志位，待重新登录后重新开始初始化
                app.isSynced = true;
                app.isLoaded = true;
                app.isActive = true;
                // The handlers are set to null here, so any later use before they are set up again
                // has to cope with null.
                app.uiHandler = null;
                app.backgroundHandler = null;
                app.delayHandler = null;
                // The course widget is refreshed only after the session state above has been
                // reset.
                MiscUtilsKt.refreshCourseWidget(app);
            }

        });
    }

}
