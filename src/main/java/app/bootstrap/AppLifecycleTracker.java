/*
 * Keeps the application's current activity up to date and sends a statistics report when the app
 * returns to the foreground. onActivityPaused records the simple class name of the activity
 * leaving the screen, and onActivityResumed compares the next resumed activity with it. A report
 * goes out only on the first resume or when the same activity class comes back, not when moving
 * between different screens. The report is a POST whose response data is cast to PointAddBean.
 */
package app.bootstrap;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import app.api.ApiCallback;
import app.api.ChainedCallback;
import app.api.DeviceParams;
import app.api.AsyncTaskExecutor;
import app.api.HttpTask;
import app.api.PointAddTypeToken;
import app.common.widget.PointUpToast;
import app.util.AppLogger;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.PointAddBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Objects;

public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = AppLifecycleTracker.class.getSimpleName();
    /**
     * Simple name of the last paused activity; null until the first pause, so the very first
     * resume sends a report.
     */
    public String lastActivityName;

    /**
     * Static, so every tracker shares it; in this class only onActivityStarted changes it.
     */
    public static int startedActivityCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivityCount++;
    }


    @Override
    public void onActivityResumed(final Activity activity) {
        // Assigned before any early return, so the current activity is tracked even when no report
        // is sent.
        WhistleApplication.instance.currentActivity = activity;
        // Example: launch A (name empty, report), open B (last is A, no report), go back to A
        // (last is B, no report), press Home and reopen A (last is A, report).
        if (TextUtils.isEmpty(lastActivityName) || activity.getClass().getSimpleName().equals(lastActivityName)) {
            // No report is sent until cloud config exists, for the default user (compared by
            // reference) or for visitors.
            if (WhistleApplication.instance.cloudConfig == null) {
                return;
            }
            if (WhistleApplication.instance.getCurrentUser() == UserBean.getDefaultUser()) {
                return;
            }
            if (WhistleApplication.instance.getCurrentUser().isVisitor()) {
                return;
            }
            AppLogger.debug(TAG, "send statistic data");

            // 开始上报统计数据
            if (DeviceParams.instance == null) {
                DeviceParams.instance = new DeviceParams();
            }
            DeviceParams deviceParams = DeviceParams.instance;
            ApiCallback httpCallBack = new ApiCallback() {
                @Override
                public void onResponse(HttpTask task) {
                    super.onResponse(task);
                    // A null result, null data or an add_score of -1 ends the handling here.
                    Object result = task.result;
                    if (result != null) {
                        PointAddBean data = (PointAddBean) ((DataObject) result).getData();
                        if (data != null) {
                            if (data.getAdd_score() != -1) {
                                String format = activity.getString(R.string.point_add_login_in_everyday, data.getAdd_score());
                                int duration = PointUpToast.duration;
                            }
                        }
                    }
                }
            };
            Objects.requireNonNull(deviceParams);
            HashMap<String, String> params = new HashMap<>();
            HashMap<String, String> funInfo = new HashMap<>();
            funInfo.put("opt_type", String.valueOf(2));
            funInfo.put("fun_info", "启动");
            funInfo.put("interface_name", "m=statistics&a=setFunInfo");
            // Called before serialising, so anything DeviceParams puts into funInfo is part of the
            // JSON string.
            DeviceParams.addDeviceParams(funInfo);
            params.put("optfun", WhistleUtils.gson.toJson(funInfo));
            // Response type passed to the HttpTask; onResponse later casts the result's data to
            // PointAddBean.
            Type type = new PointAddTypeToken(deviceParams).getType();
            AsyncTaskExecutor.execute(new HttpTask(400047, "m=statistics&a=setFunInfo", params,
                    new ChainedCallback(deviceParams, httpCallBack), type, HttpRequest.HttpMethod.POST));
        }
    }


    @Override
    public void onActivityPaused(Activity activity) {
        String className = activity.getClass().getSimpleName();
        // Android pauses the old activity before the next one resumes, so onActivityResumed sees
        // the screen that was just left.
        lastActivityName = className;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AppLogger.debug(TAG, " ------- 销毁了 onActivityDestroyed :  " + activity.getLocalClassName());
    }


}
