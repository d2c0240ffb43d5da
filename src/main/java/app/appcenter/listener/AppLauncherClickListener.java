/*
 * Handles a tap on an app tile in three steps: report a page view to the server, launch the app in
 * the way its type asks, then move the app to the front of a locally stored list of recent
 * services. LaunchContext holds the activity, the tapped AppBean and the application object for
 * one listener. Its openUrl chooses between the system browser and the in-app browser. The
 * page-view reply is handled later by PopularityUpdateCallback, which gets the same LaunchContext
 * and so changes the same AppBean the listener holds.
 */
package app.appcenter.listener;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.api.ServerApi;
import app.database.LocalPrefs;
import app.common.widget.CustomToast;
import app.storage.MiscUtilsKt;
import app.util.AppLog;
import app.util.text.StringHelper;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.base.BaseActivity;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.AppInfo;
import com.prirarix.whistle.common.entity.OpenWithBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.manager.NativeAppManager;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.appcenter.view.MyServiceActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class AppLauncherClickListener implements View.OnClickListener {
    /**
     * Shared state for one tile, used by the click handler, by openUrl and by
     * PopularityUpdateCallback.
     */
    public static class LaunchContext {
        /**
         * 点击的APP
         */
        public AppBean app = null;

        public WhistleApplication application = null;

        public BaseActivity activity;

        /**
         * The activity's Application object must be a WhistleApplication, or the cast throws
         * ClassCastException.
         */
        public LaunchContext(BaseActivity activity, AppBean appBean) {
            this.activity = activity;
            this.app = appBean;
            application = (WhistleApplication) activity.getApplication();
        }

        /**
         * Reads the app's open_with JSON. Only a browser value of exactly "default" uses the
         * system browser. A JSON value that is missing or fails to parse is caught and counts as
         * no setting, so the inner browser is used.
         */
        public final void openUrl(String url) {
            OpenWithBean bean = null;
            try {
                bean = WhistleUtils.gson.fromJson(app.getOpen_with(), OpenWithBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bean != null && "default".equals(bean.getBrowser())) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.intent.action.VIEW");
                Uri contentUrl = Uri.parse(url.contains("://") ? url : StringHelper.concatToString("http://", url));
                intent.setData(contentUrl);
                // If no activity can show the URL, the exception is caught and a toast is shown
                // instead of crashing.
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    CustomToast.makeText(activity, R.string.open_browser_failed, Toast.LENGTH_SHORT).show();
                }
            } else {
                WhistleUtils.openInnerBrowser(activity, url, app.getApp_id(), app.getApp_name(), false);
            }
        }
    }

    /**
     * Created once per listener and reused on every click, so every click changes the same AppBean
     * object.
     */
    public LaunchContext launchContext = null;

    public AppLauncherClickListener(BaseActivity activity, AppBean appBean) {
        launchContext = new LaunchContext(activity, appBean);
    }

    @Override
    public void onClick(View v) {
        final LaunchContext lc = launchContext;
        // The app-center entry itself is never reported. For other apps, a page view is sent only
        // when the current user is not the default-user object (checked by reference) and has a
        // non-empty user id.
        if (!lc.app.getType().equals(AppInfo.AppType.APP_CENTER.value)) {
            UserBean currentUser = WhistleApplication.instance.getCurrentUser();
            if (currentUser != UserBean.getDefaultUser() && !TextUtils.isEmpty(currentUser.getUser_id())) {
                String userId = WhistleApplication.instance.getCurrentUser().getUser_id();
                ServerApi.getInstance().setAppPv(userId, 1, lc.app.getApp_id(), new PopularityUpdateCallback(lc));
            }
        }
        // Cleared before launching, so the new flag is dropped even if the launch below fails.
        lc.app.setIsNew(false);
        String type = lc.app.getType();
        // Types with no matching case fall to the empty default and launch nothing, but they are
        // still written into the recent list below.
        switch (type) {
            case "native": {
                NativeAppManager nativeAppManager = lc.application.nativeAppManager;
                // An app that is not installed opens its detail page instead of launching.
                if (nativeAppManager.isInstalled(lc.app)) {
                    AppBean appBean = lc.app;
                    Context context = nativeAppManager.application;
                    String packageName = appBean.getCustom_info().getPackage_name();
                    String identifier = appBean.getCustom_info().getIdentifier();
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    WhistleApplication applicationContext = (WhistleApplication) context.getApplicationContext();
                    intent.putExtra("token", "this_is_a_temp_token");
                    // first try the custom action, then fall back to the package's launcher activity
                    boolean launched = true;
                    // First attempt: use the identifier as the intent action, limited to
                    // packageName when one is given. A missing identifier, or no activity
                    // answering the action, marks the launch as failed.
                    if (!TextUtils.isEmpty(identifier)) {
                        intent.setAction(identifier);
                        if (!TextUtils.isEmpty(packageName)) {
                            intent.setPackage(packageName);
                        }
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            launched = false;
                        }
                    } else {
                        launched = false;
                    }
                    // Fallback: look up the package's launcher activity and reuse the same intent,
                    // which still carries the token extra. Its action becomes MAIN with an
                    // explicit component.
                    if (!launched) {
                        PackageManager packageManager = context.getPackageManager();
                        PackageInfo packageInfo;
                        try {
                            packageInfo = packageManager.getPackageInfo(packageName, 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            packageInfo = null;
                        }
                        Intent launcherQuery = new Intent("android.intent.action.MAIN", null);
                        launcherQuery.addCategory("android.intent.category.LAUNCHER");
                        launcherQuery.setPackage(packageInfo.packageName);
                        List<ResolveInfo> activities = packageManager.queryIntentActivities(launcherQuery, 0);
                        // Only the first resolved launcher activity is used. If none resolves, the
                        // intent is started as it is, and any ActivityNotFoundException shows the
                        // parameter-error toast.
                        if (activities.iterator().hasNext()) {
                            String className = activities.iterator().next().activityInfo.name;
                            intent.setAction("android.intent.action.MAIN");
                            intent.addCategory("android.intent.category.LAUNCHER");
                            intent.setComponent(new ComponentName(packageName, className));
                        }
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            CustomToast.prepare(context.getString(R.string.app_open_failed_param_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    WhistleUtils.startAppDetailActivity(lc.activity, lc.app);
                }
            }
            break;
            // The app-center tile opens the user's service list screen.
            case "app_center": {
                Intent intent = new Intent(lc.activity, MyServiceActivity.class);
                lc.activity.startActivity(intent);
            }
            break;
            // websso: an Android package name that is installed is launched directly. Otherwise a
            // WeChat mini-program is tried when a program id exists, and after that the app's URL.
            case "websso": {
                BaseActivity activity = lc.activity;
                AppBean appBean = lc.app;
                WhistleApplication application = WhistleApplication.instance;
                String packageName = appBean.getAndroid_pakage_name();
                if (!TextUtils.isEmpty(packageName) && MiscUtilsKt.isPackageInstalled(application,
                        packageName)) {
                    if (!MiscUtilsKt.isPackageInstalled(application, packageName)) {
                        CustomToast.showMessage(application, "未安装应用！");
                    } else {
                        try {
                            // getLaunchIntentForPackage returns null for a package with no
                            // launcher entry. The resulting NullPointerException is caught below
                            // and shows the launch-failed message.
                            Intent startIntent = application.getPackageManager().
                                    getLaunchIntentForPackage(packageName);
                            // The user's verify value and the cloud domain are passed so the
                            // launched app can pick up the session.
                            startIntent.putExtra("verify",
                                    application.getUserVerify());
                            startIntent.putExtra("domain",
                                    application.getCloudDomain());
                            application.startActivity(startIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            CustomToast.showMessage(application, "启动失败！");
                        }
                    }
                } else {
                    String programId = appBean.getWxProgramId();
                    if (!TextUtils.isEmpty(programId)) {
                        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = programId;
                        String path = appBean.getWxProgramUrl();

                        // A non-empty path gets "?username=" plus the student number and an app_id
                        // parameter, so "pages/index" with number 123 becomes
                        // "pages/index?username=123&app_id=…". The "?" is added even if the path
                        // already has a query.
                        if (!TextUtils.isEmpty(path)) {
                            path = StringHelper.newBuilder2(path, "?username=")
                                    .append(application.getCurrentUser().getStudent_number())
                                    .append("&app_id=YOUR_APP_ID")
                                    .toString();
                        }
                        req.path = path;
                        req.miniprogramType = appBean.getWxProgramType();
                        boolean success = api.sendReq(req);
                        AppLog.debug("OnAppClickListener", "open wechat miniprogram : " + success);
                        // If sendReq fails, a toast asks the user to install WeChat and control
                        // falls through to the URL below. On success, break leaves the switch and
                        // skips the URL.
                        if (!success) {
                            CustomToast.showMessage(activity, "小程序启动失败，请安装微信后再试");
                        } else {
                            break;
                        }
                    }

                    try {
                        // Adds authentication parameters to the app URL. An empty result shows an
                        // error toast, and a malformed URL is caught below with its own toast.
                        String url = WhistleUtils.appendAuthParams(appBean.getUrl());
                        if (TextUtils.isEmpty(url)) {
                            CustomToast.showResource(activity, R.string.app_open_error);
                        } else {
                            lc.openUrl(url);
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        CustomToast.makeText(lc.activity, R.string.open_with_browser_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;
            // proxy: the token is added with a separator that fits the URL. For example, "a/b"
            // becomes "a/b?token=V", "a/b?x=1" becomes "a/b?x=1&token=V", and "a/b?" becomes
            // "a/b?token=V".
            case "proxy":
                String identity;
                if (lc.app.getUrl().contains("?") && lc.app.getUrl().endsWith("?")) {
                    identity = "";
                } else if (lc.app.getUrl().contains("?")) {
                    identity = "&";
                } else {
                    identity = "?";
                }
                String authorizePage = lc.app.getUrl() + identity + "token=" + WhistleApplication.instance.getUserVerify();
                lc.openUrl(authorizePage);
                break;
            default:
        }
        // Every type except app_center is recorded, even after a failed launch or an unknown type.
        if (!"app_center".equals(lc.app.getType())) {
            String currentServicesStr = LocalPrefs.getString("recent_use_service_list", "");
            // The TypeToken subclass keeps List<AppBean> at runtime so Gson builds AppBean
            // elements rather than generic maps.
            Type beanListType = new AppBeanListToken(lc).getType();
            List<AppBean> serviceList = WhistleUtils.gson.fromJson(currentServicesStr,
                    beanListType);
            // When the stored JSON gives no list, start from an empty one.
            if (serviceList == null) {
                serviceList = new ArrayList<>();
            }

            AppBean foundServiceItem = null;
            // Matches by app_id and keeps the last match, so only one entry is removed. Any
            // earlier duplicate of the same id would stay.
            for (AppBean serviceItem : serviceList) {
                if (serviceItem.getApp_id().equals(lc.app.getApp_id())) {
                    foundServiceItem = serviceItem;
                }
            }
            if (foundServiceItem != null) {
                serviceList.remove(foundServiceItem);
            }

            // keep only the four most recently used services
            serviceList.add(0, lc.app);
            if (serviceList.size() > 4) {
                serviceList = serviceList.subList(0, 4);
            }

            // The subList view is serialized directly. Only the four kept items reach the
            // preferences.
            LocalPrefs.putString("recent_use_service_list", WhistleUtils.gson.toJson(serviceList));
        }

    }

}
