/*
 * Sets up the application process at startup and holds app-wide session state, reached by other
 * code through the static instance. onCreate restores the cloud config from a JSON file in
 * internal storage and installs a crash handler in place of the previous default handler. In the
 * main process only, it also creates the worker and main-thread handlers, builds the dependency
 * component, injects this object's fields and restores the saved user. The user is kept in the
 * "login" preferences as Base64 JSON behind a "magic" prefix: updateUserSession writes it and
 * loads per-user data, while loadUserFromPrefs and getCurrentUser read it back and fall back to a
 * default user. Logout clears the server-side client id before clearing the session, and authority
 * flags are mirrored into local prefs and announced by local broadcast.
 */
package com.prirarix.whistle.common.app;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import app.feedback.permission.FeedbackPermissionRequester;
import app.prefs.AppPrefs;
import app.bootstrap.AppComponent;
import app.bootstrap.AppLifecycleTracker;
import app.bootstrap.AppModule;
import app.bootstrap.DaggerAppComponent;
import app.common.base.CrashHandler;
import app.feedback.FeedbackHelper;
import app.api.HttpTask;
import app.api.ApiCallback;
import app.api.ServerApi;
import app.database.LocalPrefs;
import app.data.store.AlbumImageSelector;
import app.data.store.AlertManager;
import app.data.store.CardDataCache;
import app.data.store.GroupInfoListToken;
import app.data.store.GroupInfoManager;
import app.data.store.NoticeCallback;
import app.data.store.NoticeEvent;
import app.data.store.NoticeRepository;
import app.data.store.OrgDataCache;
import app.data.store.ReceiverListToken;
import app.data.store.RecentReceiverStore;
import app.util.AppLog;
import app.util.LocalBroadcasts;
import app.util.ProcessUtils;
import app.common.widget.CustomToast;
import app.storage.MiscUtilsKt;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.CloudConfig;
import com.prirarix.whistle.common.entity.ReceiverBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.manager.IMSettingManager;
import com.prirarix.whistle.common.manager.NativeAppManager;
import com.prirarix.whistle.common.manager.StatusBarManager;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Extends the multidex application so the app can start with more methods than a single dex file
 * allows; most fields are public and read or written directly by other code.
 */
public class WhistleApplication extends MultiDexApplication {
    /**
     * Set at the start of onCreate, so it stays null until the framework creates the application.
     */
    public static WhistleApplication instance;
    public static final String TAG = WhistleApplication.class.getSimpleName();
    /**
     * Captured in onCreate so onConfigurationChanged can tell whether the font scale or locale has
     * changed since launch.
     */
    public float fontScale;
    public Locale locale;
    public boolean hasClassAuth;
    public AppComponent appComponent;
    public IMSettingManager imSettingManager;
    public StatusBarManager statusBarManager;
    public CardDataCache cardDataCache;
    public NativeAppManager nativeAppManager;
    /**
     * Posts to the "global_worker_thread" HandlerThread; it stays null in any process other than
     * the main one.
     */
    public Handler workerHandler;
    public Handler mainHandler;
    public NoticeRepository noticeRepository;
    public RecentReceiverStore recentReceiverStore;
    public GroupInfoManager groupInfoManager;
    public AlertManager alertManager;
    public Activity currentActivity;
    public FeedbackHelper appHelper;
    public CloudConfig cloudConfig;
    public int count;
    /**
     * Lazily filled by getDeviceToken from the "gt_device_token" preferences.
     */
    public String deviceToken;
    public String cachedValue;
    /**
     * Null until loaded; getCurrentUser replaces null with the saved user or the default user, and
     * isLoggedIn treats both null and the default user as logged out.
     */
    public UserBean user;
    public AlbumImageSelector albumImageSelector;
    public boolean syncAccountInfo;
    public boolean isSynced;
    public boolean isLoaded;
    /**
     * Set to false by startSuspendTimer and back to true after two minutes.
     */
    public boolean isActive;
    public Handler uiHandler;
    public Handler backgroundHandler;
    /**
     * Created lazily by startSuspendTimer on the Looper of the thread that first calls it.
     */
    public Handler delayHandler;
    public OrgDataCache orgDataCache;
    /**
     * Defaults here apply until updateUserSession reloads both flags from local prefs.
     */
    public boolean canSendNotice;
    public boolean hasOfficialAuth;

    /**
     * Field defaults are set before onCreate runs; isSynced, isLoaded and isActive start true.
     */
    public WhistleApplication() {
        ApplicationStatus status = ApplicationStatus.BACKGROUND;
        albumImageSelector = null;
        syncAccountInfo = false;
        isSynced = true;
        isLoaded = true;
        isActive = true;
        uiHandler = null;
        backgroundHandler = null;
        delayHandler = null;
        orgDataCache = null;
        canSendNotice = true;
        hasOfficialAuth = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new AppLifecycleTracker());
        this.appHelper = createAppHelper();
        // readLine strips line terminators, so each line gets "\n" back while being joined. A
        // missing file or any read or parse error leaves cloudConfig null, and getCloudDomain then
        // returns null.
        File file = new File(getFilesDir(), "config.txt");
        if (file.exists()) {
            try {
                String str = "";
                BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    str = str + readLine + "\n";
                }
                this.cloudConfig = WhistleUtils.gson.fromJson(str, CloudConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The crash handler is a lazily created singleton; it records the previous default handler
        // just before replacing it as the process-wide handler.
        if (CrashHandler.instance == null) {
            CrashHandler.instance = new CrashHandler();
        }
        CrashHandler crashHandler = CrashHandler.instance;
        crashHandler.context = getApplicationContext();
        crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);

        Context context = instance;
        List<String> logCache = AppLog.buffer;
        boolean isMainProcess = true;
        boolean debuggable;
        try {
            // If the flag cannot be read, the build is treated as non-debuggable; only debuggable
            // builds create the adb log directory.
            debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e2) {
            e2.printStackTrace();
            debuggable = false;
        }
        if (debuggable) {
            File adbLogDir = new File(WhistleUtils.getAdbLogDir());
            if (!adbLogDir.exists()) {
                adbLogDir.mkdirs();
            }
        }
        this.fontScale = getResources().getConfiguration().fontScale;
        this.locale = getResources().getConfiguration().locale;
        Log.d("whistlepush", "Application   " + ProcessUtils.getProcessName() + " oncreate" + hashCode());
        ApplicationStatus status = ApplicationStatus.READY;
        Context applicationContext = getApplicationContext();
        String processName = ProcessUtils.getProcessName();
        String packageName = applicationContext.getPackageName();
        // The main process is named after the package and carries no ":" suffix
        if (processName != null) {
            // Example: a process named after the package with ":push" appended contains the
            // package name but also ":", so it is not the main process; a null process name also
            // counts as non-main.
            if (!kotlin.text.StringsKt.contains(processName, packageName, false) || kotlin.text.StringsKt.contains(processName, ":", false)) {
                isMainProcess = false;
            }
        } else {
            isMainProcess = false;
        }
        AppLog.debug("AppUtils.class", "current process name is " + processName + " , and isMainProcess " + isMainProcess);
        // Image loading, the handlers, the component and the saved user are set up only here, so
        // workerHandler, mainHandler and appComponent stay null in other processes.
        if (isMainProcess) {
            ImageLoaderUtils.initImageLoader(this);
            HandlerThread handlerThread = new HandlerThread("global_worker_thread");
            handlerThread.start();
            this.workerHandler = new Handler(handlerThread.getLooper());
            this.mainHandler = new Handler(Looper.getMainLooper());
            DaggerAppComponent.Builder builder = new DaggerAppComponent.Builder(null);
            builder.module = new AppModule();
            DaggerAppComponent component = new DaggerAppComponent(builder, null);
            this.appComponent = component;
            component.applicationMembersInjector.injectMembers(this);
            // loadUserFromPrefs may return null; updateUserSession then removes the "info" key and
            // clears the group list instead of loading user data.
            updateUserSession(loadUserFromPrefs());
        }
        // Runs in every process. In a non-main process the user field is still null here, so
        // isLoggedIn is false and only the privacy-agreement flag decides.
        if (AppPrefs.getInstance(this).getBoolean("is_agree_privacy", false) || isLoggedIn()) {
            initFeedback();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Any change in font scale or locale ends the process with System.exit(0), so the next
        // launch is built with the new configuration. locale must be non-null, which onCreate
        // ensures.
        if (this.fontScale != configuration.fontScale || !this.locale.equals(configuration.locale)) {
            System.exit(0);
        }
    }

    /**
     * Marks the app inactive for 120000 ms (two minutes). removeCallbacksAndMessages(null) cancels
     * any earlier pending reset, so each call restarts the full window. new Handler() binds to the
     * calling thread's Looper, so the first call must come from a thread that has one.
     */
    public void startSuspendTimer() {
        this.isActive = false;
        if (this.delayHandler == null) {
            this.delayHandler = new Handler();
        }
        this.delayHandler.removeCallbacksAndMessages(null);
        this.delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WhistleApplication.this.isActive = true;
            }
        }, 120000L);
    }

    /**
     * Reads the field directly rather than through getCurrentUser, so it never loads from prefs;
     * the default user is detected by identity, not equality.
     */
    public boolean isLoggedIn() {
        UserBean current = this.user;
        return current != null && current != UserBean.getDefaultUser();
    }

    /**
     * getCurrentUser fills this.user first, so it is non-null when read below; null is returned
     * only for the default user.
     */
    public String getCurrentUserId() {
        if (getCurrentUser() == UserBean.getDefaultUser()) {
            return null;
        }
        return this.user.getUser_id();
    }

    /**
     * Read from prefs once and cached after that; it returns null if no token was ever stored.
     */
    public String getDeviceToken() {
        if (this.deviceToken == null) {
            this.deviceToken = getSharedPreferences("gt_device_token", Context.MODE_PRIVATE).getString("device_token", null);
        }
        return this.deviceToken;
    }

    public String getUserVerify() {
        if (getCurrentUser() == UserBean.getDefaultUser()) {
            return null;
        }
        return this.user.getVerify();
    }

    public String getCloudDomain() {
        CloudConfig cloudConfig = this.cloudConfig;
        if (cloudConfig == null) {
            return null;
        }
        return cloudConfig.getDomain();
    }

    /**
     * A missing file is created and written whatever the flag is, and with overwrite true it is
     * written again. Example: the file exists and overwrite is false, so nothing is written. A
     * null cloudConfig is serialized by Gson as the text null.
     */
    public void saveCloudConfig(boolean overwrite) {
        File file = new File(getFilesDir(), "config.txt");
        String json = WhistleUtils.gson.toJson(this.cloudConfig);
        if (!file.exists()) {
            try {
                file.createNewFile();
                PrintWriter printWriter = new PrintWriter(file);
                printWriter.write(json);
                printWriter.flush();
                printWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (overwrite) {
            try {
                PrintWriter writer = new PrintWriter(file);
                writer.write(json);
                writer.flush();
                writer.close();
            } catch (FileNotFoundException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Passing null logs the user out: the saved info is removed and the group list is cleared. A
     * non-null user is saved and its per-user data is loaded.
     */
    public void updateUserSession(UserBean user) {
        this.user = user;
        SharedPreferences.Editor edit = getSharedPreferences("login", Context.MODE_PRIVATE).edit();
        if (user != null) {
            // Stores "magic" followed by Base64 (flags 0) of the user JSON; loadUserFromPrefs
            // strips the same five-character prefix and decodes it.
            edit.putString("info", "magic" + Base64.encodeToString(WhistleUtils.gson.toJson(user).getBytes(), 0));
        } else {
            edit.remove("info");
        }
        // commit writes synchronously, so later reads of the "login" prefs in this method and
        // elsewhere see the new value.
        edit.commit();
        if (user != null) {
            user.getStudent_number();
            this.imSettingManager.loadSettings();
            // Database setup errors are only logged, so the receiver migration and flag reload
            // below still run.
            try {
                this.noticeRepository.initUserDb(user.getStudent_number());
                if (this.syncAccountInfo) {
                    this.noticeRepository.updateAccountInfo(user.getStudent_number(), user);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            RecentReceiverStore store = this.recentReceiverStore;
            Objects.requireNonNull(store);
            // Migrates the old "last_send_list" key once. Each bean is expanded with convert2List
            // and the first 10 entries are kept under "last_send_line_list". Example: beans
            // expanding to 4, 5 and 6 entries give 15, and 10 are stored. The old key is then
            // removed, so the migration does not repeat.
            String string = LocalPrefs.getString("last_send_list", null);
            if (!TextUtils.isEmpty(string)) {
                List<ReceiverBean> list = WhistleUtils.gson.fromJson(string, new ReceiverListToken(store).getType());
                ArrayList arrayList = new ArrayList<>();
                for (ReceiverBean bean : list) {
                    arrayList.addAll(bean.convert2List());
                }
                List subList = arrayList.subList(0, Math.min(arrayList.size(), 10));
                LocalPrefs.putString("last_send_line_list", WhistleUtils.gson.toJson(subList));
                LocalPrefs.remove("last_send_list");
            }
            GroupInfoManager groupManager = this.groupInfoManager;
            Objects.requireNonNull(groupManager);
            String groupListJson = LocalPrefs.getString("group_list", null);
            if (!TextUtils.isEmpty(groupListJson)) {
                // The current group list is replaced only when the stored JSON parses to a
                // non-null list; otherwise it is left as it is.
                List groups = (List) WhistleUtils.gson.fromJson(groupListJson, new GroupInfoListToken(groupManager).getType());
                if (groups != null) {
                    groupManager.groupList.clear();
                    groupManager.groupList.addAll(groups);
                }
            }
            this.canSendNotice = LocalPrefs.getBoolean("can_send_notice", true);
            this.hasOfficialAuth = LocalPrefs.getBoolean("has_official_auth", false);
        } else {
            // On logout the group list is cleared and the course widget is refreshed.
            this.groupInfoManager.groupList.clear();
            MiscUtilsKt.refreshCourseWidget(instance);
        }
    }

    /**
     * Does nothing if the network check fails. Otherwise it shows a loading dialog, cancels all
     * notifications and clears the image memory cache before any server call.
     */
    public void logout(final Activity activity, final NoticeCallback callback) {
        if (!WhistleUtils.checkNetworkWithToastOnly(this)) {
            return;
        }
        final Dialog loadingDialog = WhistleUtils.createLoadingDialog(activity, "", Boolean.FALSE, null);
        loadingDialog.show();
        StatusBarManager barManager = this.statusBarManager;
        Objects.requireNonNull(barManager);
        AppLog.debug("StatusBarService", "StatusBarService clearNotification");
        barManager.notificationManager.cancelAll();
        try {
            ImageLoader.getInstance().clearMemoryCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no real user there is nothing to unregister on the server, so the dialog is
        // dismissed and the callback gets DEFAULT at once.
        if (getCurrentUser() == UserBean.getDefaultUser()) {
            loadingDialog.dismiss();
            NoticeEvent event = NoticeEvent.DEFAULT;
            if (callback != null) {
                callback.onNotice(NoticeEvent.DEFAULT);
            }
            return;
        }
        // Sends an empty client id for the user's student number. If the response is not ok, the
        // session is kept, the dialog is dismissed and an unavailable-service toast is shown.
        ServerApi.getInstance(this).setClientId(getCurrentUser().getStudent_number(), "", new ApiCallback() {
            @Override
            public void onResponse(HttpTask httpTask) {
                if (!((DataObject) httpTask.result).isOk()) {
                    loadingDialog.dismiss();
                    CustomToast.showResource(WhistleApplication.this, R.string.service_unavailable);
                    return;
                }
                // The session is cleared before the callback runs, so the callback already sees a
                // logged-out state; then the close broadcast is sent and the activity finishes.
                WhistleApplication.this.updateUserSession(null);
                loadingDialog.dismiss();
                NoticeCallback noticeCallback = callback;
                if (noticeCallback != null) {
                    NoticeEvent event = NoticeEvent.DEFAULT;
                    noticeCallback.onNotice(NoticeEvent.DEFAULT);
                }
                LocalBroadcasts.sendAction("com.prirarix.whistle.close_myself");
                activity.finish();
            }
        }, "");
    }

    /**
     * Persists and broadcasts only when the value actually changes; it shares the notice-authority
     * broadcast action.
     */
    public void setHasClassAuth(boolean z) {
        if (this.hasClassAuth != z) {
            this.hasClassAuth = z;
            LocalPrefs.putBoolean("has_class_auth", z);
            LocalBroadcasts.sendAction("com.prirarix.whistle.action_notice_authority_changed");
        }
    }

    /**
     * The two flags are checked one by one, so one call can send both broadcasts, one, or neither.
     */
    public void updateNoticeAuthority(boolean z, boolean z2) {
        if (this.canSendNotice != z) {
            this.canSendNotice = z;
            LocalPrefs.putBoolean("can_send_notice", z);
            LocalBroadcasts.sendAction("com.prirarix.whistle.action_notice_authority_changed");
        }
        if (this.hasOfficialAuth != z2) {
            this.hasOfficialAuth = z2;
            LocalPrefs.putBoolean("has_official_auth", z2);
            LocalBroadcasts.sendAction("com.prirarix.whistle.action_official_authority_changed");
        }
    }

    /**
     * Copies verify, skey and id_photo from the current user onto the given one; it does nothing
     * when no user is loaded.
     */
    public void copyUserCredentials(UserBean user) {
        UserBean current = this.user;
        if (current == null) {
            return;
        }
        user.setVerify(current.getVerify());
        user.setSkey(this.user.getSkey());
        user.setId_photo(this.user.getId_photo());
    }

    /**
     * Fetched from OrgDataCache.getInstance on first use and cached in the field after that.
     */
    public OrgDataCache getOrgDataCache() {
        if (this.orgDataCache == null) {
            this.orgDataCache = OrgDataCache.getInstance();
        }
        return this.orgDataCache;
    }

    /**
     * Returns the same cache as getOrgDataCache.
     */
    public OrgDataCache getSessionManager() {
        return getOrgDataCache();
    }

    public FeedbackHelper createAppHelper() {
        return new FeedbackHelper();
    }

    public void initFeedback() {
        Application application = instance;
        ApplicationInfo applicationInfo;
        try {
            // Flag 128 is PackageManager.GET_META_DATA; without it applicationInfo.metaData would
            // not be filled.
            applicationInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), 128);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            CustomToast.prepare("callFeedbackActivity catch NameNotFoundException", Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle metaData = applicationInfo == null ? null : applicationInfo.metaData;
        // Each missing piece (metadata, app id, app secret) shows a short toast and stops before
        // init.
        if (metaData == null) {
            CustomToast.prepare("callFeedbackActivity appInfo is null", Toast.LENGTH_SHORT).show();
            return;
        }
        Object appId = metaData.get("BAICHUAN_APP_ID");
        AppLog.debug(TAG, "baichuan appKey: " + appId);
        if (appId == null || TextUtils.isEmpty(appId.toString())) {
            CustomToast.prepare("callFeedbackActivity BAICHUAN_APP_ID is null", Toast.LENGTH_SHORT).show();
            return;
        }
        Object appSecret = applicationInfo.metaData.get("BAICHUAN_APP_SECRET");
        AppLog.debug(TAG, "baichuan appSecret: " + appId);
        if (appSecret == null || TextUtils.isEmpty(appSecret.toString())) {
            CustomToast.prepare("callFeedbackActivity BAICHUAN_APP_SECRET is null", Toast.LENGTH_SHORT).show();
            return;
        }
        // Init or permission-hook errors are only logged, so app startup goes on without feedback.
        try {
            FeedbackAPI.init(instance, appId.toString(), appSecret.toString());
            FeedbackPermissionRequester requester = FeedbackPermissionRequester.INSTANCE;
            FeedbackAPI.setPermissionInterrupt("album", requester);
            FeedbackAPI.setPermissionInterrupt("audio_record", requester);
            FeedbackAPI.setPermissionInterrupt("camera", requester);
        } catch (Exception e2) {
            AppLog.debug(TAG, "FeedbackAPI init error: " + e2.getMessage());
        }
    }

    /**
     * Skipped for the default user. Otherwise it stores the token in "gt_device_token" and sends
     * it with the student number and str2; the server response is ignored.
     */
    public void uploadDeviceToken(String str, String str2) {
        if (getCurrentUser() != UserBean.getDefaultUser()) {
            SharedPreferences.Editor edit = getSharedPreferences("gt_device_token", Context.MODE_PRIVATE).edit();
            edit.putString("device_token", str);
            edit.commit();
            ServerApi.getInstance().setClientId(getCurrentUser().getStudent_number(), str, new ApiCallback() {
                @Override
                public void onResponse(HttpTask httpTask) {
                }
            }, str2);
        }
    }

    /**
     * Tries the cached user, then the saved prefs, then the default user, so it never returns
     * null.
     */
    public UserBean getCurrentUser() {
        if (this.user == null) {
            this.user = loadUserFromPrefs();
        }
        if (this.user == null) {
            this.user = UserBean.getDefaultUser();
        }
        return this.user;
    }

    /**
     * Returns null when "info" is missing or empty. A value without the "magic" prefix is parsed
     * as plain JSON, so both stored forms are read.
     */
    public final UserBean loadUserFromPrefs() {
        String string = getSharedPreferences("login", Context.MODE_PRIVATE).getString("info", null);
        if (!TextUtils.isEmpty(string)) {
            // Stored user info may be prefixed with "magic" and Base64-encoded
            if (string.startsWith("magic")) {
                String encoded = string.substring(5);
                string = new String(Base64.decode(encoded.getBytes(), 0));
            }
            return WhistleUtils.gson.fromJson(string, UserBean.class);
        }
        return null;
    }

    public enum ApplicationStatus {
        READY,
        RUNNING,
        BACKGROUND,
        FOREGROUND
    }
}
