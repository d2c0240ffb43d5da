/*
 * Runs one HttpTask off the main thread and delivers the outcome on the main thread. run() checks
 * connectivity and sends a GET or POST, either raw or with common parameters added and the URL
 * built by WebUrls. It then parses the body into task.responseType and falls back to the parsed
 * network-error JSON when nothing comes back. The result is stored on the task. A Runnable posted
 * to mainHandler then either calls the task's callback or, for session-error statuses, calls
 * LogoutHelper.handleSessionError instead.
 */
package app.api;

import android.text.TextUtils;

import app.bootstrap.LogoutHelper;
import app.util.AppLogger;
import app.util.text.StringHelper;

import com.google.gson.Gson;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;

public class HttpTaskRunnable implements Runnable {
    public static final String TAG = HttpTaskRunnable.class.getSimpleName();
    /**
     * Turns ErrorResponses.networkErrorJson into the task's response type when there is no real
     * response.
     */
    public static final Gson gson = WhistleUtils.gson;

    public HttpTask task;
    public String rawResponse; // 原始，未经解析
    public Object result; // 解析后的结果

    public HttpTaskRunnable(HttpTask task) {
        this.task = task; // 自己加上公共参数，设置自己的result
    }

    /**
     * Mutates and returns the same map. Most keys are added only when the caller has not set them,
     * but device_type and app_version are always overwritten. The map must not be null.
     * getCurrentUser() must not be null either, because the stu_identity step dereferences it
     * without a check.
     */
    public static HashMap<String, String> addCommonParams(HashMap<String, String> params) {
        params.put("device_type", "android");
        if (!params.containsKey("uid")) {
            params.put("uid", "0");
        }

        if (!params.containsKey("aid")&& !TextUtils.isEmpty(WhistleApplication.instance.getCurrentUserId())) {
            params.put("aid", WhistleApplication.instance.getCurrentUserId());
        }

        // Added only for a user other than the shared default user instance, and only when that
        // user has a non-empty student number.
        if (!params.containsKey("student_number") && WhistleApplication.instance.getCurrentUser() != null
                && WhistleApplication.instance.getCurrentUser() != UserBean.getDefaultUser()
                && !TextUtils.isEmpty(WhistleApplication.instance.getCurrentUser().getStudent_number())) {
            params.put("student_number", WhistleApplication.instance.getCurrentUser().getStudent_number());
        }

        if (!params.containsKey("city_id")) {
            params.put("city_id", "10");
        }
        if (!params.containsKey("platform")) {
            params.put("platform", "android");
        }
        // An exception from getCloudDomain() only skips the school key and does not abort the
        // request.
        try {
            if (!params.containsKey("school")) {
                params.put("school", WhistleApplication.instance.getCloudDomain());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!params.containsKey("verify")&&!TextUtils.isEmpty(WhistleApplication.instance.getUserVerify())) {
            // The com.prirarix.dlut.get_school_info key acts as a marker: when present, verify is
            // left out. The next line removes the marker either way, so it is never sent.
            if (!params.containsKey("com.prirarix.dlut.get_school_info")) {
                params.put("verify", WhistleApplication.instance.getUserVerify());
            }
        }
        params.remove("com.prirarix.dlut.get_school_info");
        params.put("app_version", WhistleUtils.getVersionName(WhistleApplication.instance));
        // The != check compares references, so only the shared default user instance is excluded.
        if (!params.containsKey("identity") && WhistleApplication.instance.getCurrentUser() != UserBean.getDefaultUser()) {
            params.put("identity", WhistleApplication.instance.getCurrentUser().getIdentity());
        }

        if (!params.containsKey("stu_identity")) {
            // Non-parents get an empty string rather than no key, so stu_identity is always
            // present.
            params.put("stu_identity", WhistleApplication.instance.getCurrentUser().isStuParent() ? "parent" : "");
        }
        return params;
    }

    @Override
    public void run() {
        if (WhistleUtils.isNetworkAvailable(WhistleApplication.instance)) {
            // 根据post和get的method来请求
            switch (task.method) {
                case GET:
                    if (task.rawRequest) {
                        // The raw body is the result as-is: no common params, no URL building, no
                        // parsing.
                        rawResponse = HttpRequest.get(task.params, task.url, task);
                        result = rawResponse;
                    } else {
                        // addCommonParams changes task.params itself, so the task's own map also
                        // gains the common keys.
                        HashMap<String, String> params = addCommonParams(task.params); // 请求参数
                        String fullUrl = WebUrls.buildUrl(task.url, task.encrypt);
                        rawResponse = HttpRequest.get(params, fullUrl, task);
                        result = HttpRequest.parseResponse(rawResponse, task.responseType);
                    }

                    break;
                case POST:
                    if (task.rawRequest) {
                        rawResponse = HttpRequest.request(task.params, task.url, HttpRequest.HttpMethod.POST, task);
                        result = rawResponse;
                    } else {
                        HashMap<String, String> params = addCommonParams(task.params);
                        String fullUrl = WebUrls.buildUrl(task.url, task.encrypt);
                        rawResponse = HttpRequest.request(params, fullUrl, HttpRequest.HttpMethod.POST, task);
                        result = HttpRequest.parseResponse(rawResponse, task.responseType);
                    }
                    break;
            }
            // Catches any null result from the branches above. statusCode 0 with "response is
            // null" marks this case unless the request already set a non-200 code.
            if (result == null) {
                result = gson.fromJson(ErrorResponses.networkErrorJson, task.responseType);
                if (task.statusCode == HttpURLConnection.HTTP_OK) {
                    task.statusCode = 0;
                    task.errorMsg = "response is null";
                }
            }
        }else{ // 网络不可用
            // With no responseType, the error JSON is handed back as a plain string instead of
            // being parsed.
            if (task.responseType == null) {
                result = ErrorResponses.networkErrorJson;
            } else {
                result = gson.fromJson(ErrorResponses.networkErrorJson, task.responseType);
            }
            if (task.statusCode == HttpURLConnection.HTTP_OK) {
                task.statusCode = HttpURLConnection.HTTP_NOT_FOUND; // 找不到
                task.errorMsg = "Network unavailable"; // 网络不可用
            }
        }

        task.result = result; // 设置task的结果
        if (task.rawRequest) { // 如果task的请求是原始请求，直接抛出结果
            // Every delivery path posts to mainHandler, so callbacks run on the main thread. The
            // callback field is read at delivery time.
            AsyncTaskExecutor.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ApiCallback responseCallback = task.callback;
                    if (responseCallback != null) {
                        task.callback.onResponse(task);
                    }
                }
            });
        } else if (task.priority == 100015 || task.priority == 400112) { // 这两类请求直接回调结果
            AsyncTaskExecutor.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ApiCallback responseCallback = task.callback;
                    if (responseCallback != null) {
                        task.callback.onResponse(task);
                    }
                }
            });
        } else { // 普通请求走该方法
            AsyncTaskExecutor.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // This path casts task.result to DataObject. Status 0 means success; any other
                    // status is logged with the URL and message.
                    int errorCode = ((DataObject) task.result).getStatus();
                    if (errorCode != 0) {
                        AppLogger.error(TAG, StringHelper.newBuilderWith("HttpTaskPool.mHandler.post url:  ")
                                .append(task.url)
                                .append("  ---errorCode: ")
                                .append(errorCode).append("--errorMsg: ")
                                .append(((DataObject) task.result).getMsg()).toString()
                        );
                    }
                    // These five statuses count as session errors. They are translated
                    // (10000→10003, 11001→10004, 11002→10002, 11005→10005, 10001 unchanged) and
                    // passed to LogoutHelper.handleSessionError, and the task's callback is not
                    // called.
                    if (errorCode == 10000
                            || errorCode == 10001
                            || errorCode == 11001
                            || errorCode == 11002
                            || errorCode == 11005) {
                        switch (errorCode) {
                            case 10000:
                                errorCode = 10003;
                                break;
                            case 10001:
                                errorCode = 10001;
                                break;
                            case 11001:
                                errorCode = 10004;
                                break;
                            case 11002:
                                errorCode = 10002;
                                break;
                            case 11005:
                                errorCode = 10005;
                                break;
                            default:
                                errorCode = 123456;
                        }
                        LogoutHelper.handleSessionError(errorCode);
                    } else {
                        // Every other status, error or not, reaches the caller's callback.
                        ApiCallback responseCallback = task.callback;
                        if (responseCallback != null) {
                            responseCallback.onResponse(task);
                        }
                    }
                }
            });
        }
    }
}
