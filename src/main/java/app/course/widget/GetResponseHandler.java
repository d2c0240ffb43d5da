/*
 * Bridges an async-http GET response to a CourseRequests.Callback. The lifecycle hooks only log
 * the URL and parameters under CourseRequests.TAG, while onSuccess and onFailure turn the response
 * bytes into a String and forward it. The url and params fields are read only by these log lines.
 * The callback may be null, in which case results are only logged. TokenCourseCallback pairs this
 * handler with a CourseListCallback, so the body is parsed after it is delivered here.
 */
package app.course.widget;

import app.util.AppLogger;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpResponse;

/**
 * Description: get请求回调
 */
public final class GetResponseHandler extends AsyncHttpResponseHandler {
    public final String url;
    public final RequestParams params;
    public final CourseRequests.Callback callback;

    public GetResponseHandler(String url, RequestParams params, CourseRequests.Callback callback) {
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onCancel() {
        // The lifecycle hooks build the same two-line message, with an empty string in place of
        // null params.
        StringBuilder sb = new StringBuilder();
        sb.append("---get------onCancel--:   ").append(url)
                .append("\n params:   ").append(params == null ? "" : params.toString());
        AppLogger.debug(CourseRequests.TAG, sb.toString());

        super.onCancel();
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        AppLogger.error(CourseRequests.TAG, "----get-----onFailure--:  " + i);
        String result = "";
        if (bytes != null) {
            result = new String(bytes);
        }
        AppLogger.error(CourseRequests.TAG, "----get-----onFailure--:  " + result);
        String messge = "";
        if (throwable != null) {
            messge = throwable.getMessage();
        }
        AppLogger.error(CourseRequests.TAG, "----get-----onFailure--:  " + messge);

        if (callback != null) {
            String jsonData = "";
            if (bytes != null) {
                jsonData = new String(bytes);
            }
            callback.onFailure(i, jsonData, throwable);
        }
    }

    @Override
    public void onFinish() {
        StringBuilder sb = new StringBuilder();
        sb.append("---get------onFinish--:   ").append(url)
                .append("\n params:   ").append(params == null ? "" : params.toString());
        AppLogger.debug(CourseRequests.TAG, sb.toString());
        super.onFinish();
    }

    @Override
    public void onPostProcessResponse(ResponseHandlerInterface responseHandlerInterface,
                                      HttpResponse httpResponse) {
        StringBuilder sb = new StringBuilder();
        sb.append("---get------onPostProcessResponse--:   ").append(url)
                .append("\n params:   ").append(params == null ? "" : params.toString());
        AppLogger.debug(CourseRequests.TAG, sb.toString());
        super.onPostProcessResponse(responseHandlerInterface, httpResponse);
    }

    @Override
    public void onPreProcessResponse(ResponseHandlerInterface responseHandlerInterface,
                                     HttpResponse httpResponse) {
        StringBuilder sb = new StringBuilder();
        sb.append("---get------onPreProcessResponse--:   ").append(url)
                .append("\n params:   ").append(params == null ? "" : params.toString());
        AppLogger.debug(CourseRequests.TAG, sb.toString());
        super.onPreProcessResponse(responseHandlerInterface, httpResponse);
    }

    @Override
    public void onStart() {
        StringBuilder sb = new StringBuilder();
        sb.append("---get------onStart--:   ").append(url)
                .append("\n params:   ").append(params == null ? "" : params.toString());
        AppLogger.debug(CourseRequests.TAG, sb.toString());
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
        String result = "";
        if (bytes != null) {
            result = new String(bytes);
        }
        AppLogger.debug(CourseRequests.TAG, "----get-----onSuccess--:  " + result);

        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public void onUserException(Throwable error) {
        StringBuilder sb = new StringBuilder();
        sb.append("---get------onUserException--:   ").append(url)
                .append("\n params:   ").append(params == null ? "" : params.toString());
        AppLogger.debug(CourseRequests.TAG, sb.toString());
        super.onUserException(error);
    }
}
