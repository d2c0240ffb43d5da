/*
 * Second step of a two-request chain. On success it reads an access token from the JSON, builds
 * query parameters from the current user and the cloud domain, and sends a GET to the configured
 * widget course URL. That response goes through GetResponseHandler into a CourseListCallback,
 * which stores the courses before the wrapped callback sees them.
 */
package app.course.widget;

import android.text.TextUtils;

import app.util.AppLogger;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AccessToken;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

/**
 * Description: 取token后再取课程
 */
public final class TokenCourseCallback implements CourseRequests.Callback {
    public final CourseRequests.Callback callback;

    public TokenCourseCallback(CourseRequests.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(int stateCode, String jsonData, Throwable throwable) {
        callback.onFailure(stateCode, jsonData, throwable);
    }

    @Override
    public void onSuccess(String jsonData) {
        AppLogger.debug("CourseWidget", "  getCourseList  onSuccessResult");
        AccessToken data = WhistleUtils.gson.fromJson(jsonData, AccessToken.class);
        // A null parse result or an empty token becomes failure 405, with the localized
        // parse-error text as both the message and the exception, so no course request is sent.
        if (data == null || TextUtils.isEmpty(data.getAccessToken())) {
            String errorString = WhistleApplication.instance.getResources().getString(R.string.error_parse_data);
            callback.onFailure(405, errorString, new RuntimeException(errorString));
            AppLogger.debug("CourseWidget", "  getCourseList  数据解析出错");
            return;
        }
        String accessToken = data.getAccessToken();
        RequestParams params = new RequestParams();
        UserBean currentUser = WhistleApplication.instance.getCurrentUser();
        params.add("student_number", currentUser.getStudent_number());
        params.add("identity", currentUser.isTeacher() ? "teacher" : "student");
        params.add("access_token", accessToken);
        params.add("domain", WhistleApplication.instance.getCloudDomain());
        String widgetCourseUrl = WhistleApplication.instance.cloudConfig.getWidgetCourseUrl();
        // Wrapping here means even the empty-URL failure passes through CourseListCallback, whose
        // onFailure simply forwards code 444.
        CourseListCallback callback1 = new CourseListCallback(callback);
        if (TextUtils.isEmpty(widgetCourseUrl)) {
            callback1.onFailure(444, "url is empty! ", new RuntimeException("url is empty!"));
            return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        // Platform and app_version are added alongside the user fields. The handler receives the
        // same params object, but only for logging.
        CourseRequests.addCommonParams(params);
        client.get(widgetCourseUrl, params, new GetResponseHandler(widgetCourseUrl, params, callback1));
    }
}
