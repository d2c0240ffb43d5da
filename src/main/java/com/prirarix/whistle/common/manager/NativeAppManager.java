/*
 * Tracks the install state of known apps and relays changes to registered NativeAppCallback
 * listeners. The constructor registers a receiver for package-added and package-removed
 * broadcasts. That receiver finds the AppBean in appBeans whose custom package name matches, moves
 * its nativeStatus, and posts a NativeAppStatusTask to the main-thread handler. isDownloaded
 * checks the download folder and isInstalled asks PackageManager. setFollow and removeCollection
 * send server tasks through AsyncTaskExecutor, and setFollow notifies listeners after a successful
 * reply.
 */
package com.prirarix.whistle.common.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.api.HttpTask;
import app.api.AsyncTaskExecutor;
import app.api.OperationResultType;
import app.api.ApiCallback;
import app.api.ResponseObjectType;
import app.api.ServerApi;
import app.data.store.NativeAppDisableCallback;
import app.data.store.NativeAppStatusTask;
import app.util.text.StringHelper;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAppManager {

    public PackageManager packageManager;
    public WhistleApplication application;
    /**
     * Only apps present in this map are matched by the package receiver. Broadcasts for any other
     * package are ignored.
     */
    public Map<String, AppBean> appBeans = new HashMap<>(); // 已知的应用
    public List<NativeAppCallback> callbacks = new ArrayList<>();
    public Map<String, Integer> downloadProgress = new HashMap<>();

    // 主线程 Handler
    public Handler handler = new Handler(Looper.getMainLooper());

    // 本地应用的状态改变
    public static void postStatusChange(NativeAppManager nativeAppManager, String appId, NativeAppStatus oldStatus,
                                        NativeAppStatus status, Object data) {
        // Posting to the main-looper handler makes the status task run on the main thread,
        // whichever thread calls this.
        nativeAppManager.handler.post(new NativeAppStatusTask(nativeAppManager, appId, oldStatus, status, data));
    }

    /**
     * Calls each listener's onCollectChanged synchronously on the caller's thread, unlike
     * postStatusChange.
     */
    public static void notifyCollectChanged(NativeAppManager nativeAppManager, String app_id, boolean collect) {
        for (NativeAppCallback call : nativeAppManager.callbacks) {
            call.onCollectChanged(app_id, collect);
        }
    }

    /**
     * Delivers onFollowChanged to each listener synchronously on the caller's thread.
     */
    public static void notifyUpdateChanged(NativeAppManager nativeAppManager, String app_id, boolean follow) {
        for (NativeAppCallback call : nativeAppManager.callbacks) {
            call.onFollowChanged(app_id, follow);
        }
    }

    public NativeAppManager(WhistleApplication application) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Package broadcasts carry data such as "package:com.example.app". The prefix is
                // stripped to get the bare package name that is compared below.
                String dataStr = intent.getDataString();
                if (TextUtils.isEmpty(dataStr))
                    return;
                if (dataStr.startsWith("package:"))
                    dataStr = dataStr.replace("package:", "");
                String packageName = dataStr.intern();
                AppBean nativeApp = null;
                // nativeApp is reset to null after each entry that does not match. It is therefore
                // non-null after the loop only when break fired on a bean whose custom_info
                // package name equals the broadcast's.
                for (String key : appBeans.keySet()) {
                    nativeApp = appBeans.get(key);
                    if (nativeApp.getCustom_info() != null && nativeApp.getCustom_info().getPackage_name() != null
                            && nativeApp.getCustom_info().getPackage_name().equals(packageName))
                        break;
                    nativeApp = null;
                }
                if (nativeApp == null)
                    return;

                String action = intent.getAction();
                NativeAppStatus oldStatus = nativeApp.nativeStatus;
                // ADDED always marks the app INSTALLED. REMOVED falls back to DOWNLOADED when the
                // downloaded file is still on disk, and to NONE otherwise. Each change posts the
                // old and new status with 0 as data.
                if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                    nativeApp.nativeStatus = NativeAppStatus.INSTALLED;
                    postStatusChange(NativeAppManager.this, nativeApp.getApp_id(), oldStatus, nativeApp.nativeStatus, 0);
                } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    if (!isDownloaded(nativeApp)) {
                        nativeApp.nativeStatus = NativeAppStatus.NONE;
                        postStatusChange(NativeAppManager.this, nativeApp.getApp_id(), oldStatus, nativeApp.nativeStatus, 0);
                    } else {
                        nativeApp.nativeStatus = NativeAppStatus.DOWNLOADED;
                        postStatusChange(NativeAppManager.this, nativeApp.getApp_id(), oldStatus, nativeApp.nativeStatus, 0);
                    }
                }

            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        application.registerReceiver(receiver, filter);
        new HashMap<>();
        this.application = application;
        packageManager = application.getPackageManager();
    }

    public enum NativeAppStatus {
        NONE, DOWNLOADING, DOWNLOADED, INSTALLED
    }

    public boolean isDownloaded(AppBean nativeApp) {
        String url = nativeApp.getUrl();
        String downloadPath;
        if (TextUtils.isEmpty(url)) {
            downloadPath = null;
        } else {
            String downloadDir = WhistleUtils.getDir("download");
            String fileName = url.contains("/") ? url.substring(url.lastIndexOf("/") + 1) : url;
            downloadPath = StringHelper.appendAndToString(StringHelper.newBuilderWith(downloadDir), File.separator, fileName);
        }
        if (TextUtils.isEmpty(downloadPath))
            return false;
        return StringHelper.fileExists(downloadPath);
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent; that is caught and
     * reported as false.
     */
    public boolean isInstalled(AppBean nativeApp) {
        String packageName = nativeApp.getCustom_info().getPackage_name();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends type 1 to follow or 0 to unfollow, with app_id, as a GET task. In the reply handler
     * the caller's callback runs first. Then, only if the result's DataObject reports isOk, every
     * listener gets onAppFollowed.
     */
    public void setFollow(final AppBean appBean, final Boolean follow, ApiCallback callback) {
        ServerApi api = ServerApi.getInstance();
        String appId = appBean.getApp_id();
        int type = follow ? 1 : 0;
        ApiCallback followCallback = new ApiCallback() {
            @Override
            public void onResponse(HttpTask request) {
                if (callback != null) {
                    callback.onResponse(request);
                }
                if (((DataObject<?>) request.result).isOk()) {
                    for (NativeAppCallback call : callbacks) {
                        call.onAppFollowed(appBean, follow);
                    }
                }
            }
        };
        HashMap<String, String> params = StringHelper.mapOf("app_id", appId);
        params.put("type", String.valueOf(type));
        Type responseType = new OperationResultType(api).getType();
        AsyncTaskExecutor.execute(new HttpTask(100031, "m=app&a=setFollowApp", params, followCallback, responseType,
                HttpRequest.HttpMethod.GET));
    }

    /**
     * 取消收藏应用
     *
     * @param appId    应用 ID
     * @param callback 请求结果回调
     */
    public void removeCollection(String appId, ApiCallback callback) {
        // Sends the remove request for appId. NativeAppDisableCallback receives this manager, the
        // caller's callback and the id, and handles the reply.
        ServerApi api = ServerApi.getInstance();
        NativeAppDisableCallback removeCallback = new NativeAppDisableCallback(this, callback, appId);
        HashMap<String, String> params = StringHelper.mapOf("app_id", appId);
        Type responseType = new ResponseObjectType(api).getType();
        AsyncTaskExecutor.execute(new HttpTask(400004, "m=collection&a=remove", params, removeCallback, responseType,
                HttpRequest.HttpMethod.GET));
    }

    /**
     * onCollectChanged and onFollowChanged come from the static notify helpers, and onAppFollowed
     * from a successful setFollow.
     */
    public interface NativeAppCallback {

        void onNativeStatusChanged(String key, NativeAppStatus oldStatus, NativeAppStatus newStatus, Object data);

        void onCollectChanged(String appId, boolean collect);

        void onFollowChanged(String appId, boolean follow);

        void onAppFollowed(AppBean appBean, boolean follow);
    }


}
