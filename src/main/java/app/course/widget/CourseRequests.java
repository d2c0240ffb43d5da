/*
 * Holds the shared pieces for course requests: a helper that fills in default query parameters,
 * and the two-method Callback through which results are reported.
 */
package app.course.widget;

import com.loopj.android.http.RequestParams;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.WhistleUtils;

/**
 * 课程请求的公共参数与回调定义
 */
public class CourseRequests {
    public static final String TAG = "e";

    /**
     * add platform and app_version if they are not set yet
     */
    public static void addCommonParams(RequestParams params) {
        if (params == null) {
            return;
        }

        // Values already present win, so a caller's own platform or app_version is kept and
        // repeated calls add no duplicate keys.
        if (!params.has("platform")) {
            params.add("platform", "android");
        }
        if (!params.has("app_version")) {
            params.add("app_version", WhistleUtils.getVersionName(WhistleApplication.instance));
        }
    }

    /**
     * Description: request callback
     */
    public interface Callback {

        void onFailure(int stateCode, String jsonData, Throwable throwable);

        void onSuccess(String jsonData);
    }
}
