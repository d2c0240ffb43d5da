/*
 * The POST counterpart of GetResponseHandler. It logs each async-http lifecycle hook with the URL
 * and parameters, and forwards the response body as a String to an optional
 * CourseRequests.Callback. The difference is in onFailure, which logs only the status and the body
 * and always reports code 404 instead of the received status.
 */
package app.course.widget;

import app.util.AppLogger;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpResponse;

/**
 * Description: post版
 */
public final class PostResponseHandler extends AsyncHttpResponseHandler {
    public final String url;
    /**
     * Read only by the log messages; whoever creates this handler sends the request itself.
     */
    public final RequestParams params;
    public final CourseRequests.Callback callback;

    public PostResponseHandler(String url, RequestParams params, CourseRequests.Callback callback) {
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onCancel() {
        // Same two-line log as the other hooks, with an empty string for null params.
        StringBuilder sb = new StringBuilder();
        sb.append("---post------onCancel--:   ").append(url)
                .append("\n params:   ").append(params == null ? "" : params.toString());
        AppLogger.debug(CourseRequests.TAG, sb.toString());
        super.onCancel();
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        AppLogger.error(CourseRequests.TAG, "---post------onFailure--:  " + i);
        String result = "";
        if (bytes != null) {
            result = new String(bytes);
        }
        AppLogger.error(CourseRequests.TAG, "---post------onFailure--:  " + result);

        if (callback != null) {
            String jsonData = "";
            if (bytes != null) {
                jsonData = new String(bytes);
            }
            callback.onFailure(404, jsonData, throwable);
        }
    }

    @Override
    public void onFinish() {
        StringBuilder sb = new StringBuilder();
        sb.append("---post------onFinish--:   ").append(url)
                .append("\n params:   ").append(params == null ? "" : params.toString());
        AppLogger.debug(CourseRequests.TAG, sb.toString());
        super.onFinish();
    }

    @Override
    public void onPostProcessResponse(ResponseHandlerInterface responseHandlerInterface,
                                      HttpResponse httpResponse) {
        StringBuilder sb = new StringBuilder();
        sb.append("---post------onPostProcessResponse--:   ").append(url)
                .append("\n params:   ").append(params == null ? "" : params.toString());
        AppLogger.debug(CourseRequests.TAG, sb.toString());
        super.onPostProcessResponse(responseHandlerInterface, httpResponse);
    }

    @Override
    public void onPreProcessResponse(ResponseHandlerInterface responseHandlerInterface,
                                     HttpResponse httpResponse) {
        StringBuilder sb = new StringBuilder();
        sb.append("---post------onPreProcessResponse--:   ").append(url)
                .append("\n params:   ").append(params == null ? "" : params.toString());
        AppLogger.debug(CourseRequests.TAG, sb.toString());
        super.onPreProcessResponse(responseHandlerInterface, httpResponse);
    }

    @Override
    public void onStart() {
        StringBuilder sb = new StringBuilder();
        sb.append("---post------onStart--:   ").append(url)
                .append("\n params:   ").append(params == null ? "" : params.toString());
        AppLogger.debug(CourseRequests.TAG, sb.toString());
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
        String result = "";
        if (bytes != null) {
            result = new String(bytes);
        }
        AppLogger.debug(CourseRequests.TAG, "---post------onSuccess--:  " + result);

        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public void onUserException(Throwable error) {
        StringBuilder sb = new StringBuilder();
        sb.append("---post------onUserException--:   ").append(url)
                .append("\n params:   ").append(params == null ? "" : params.toString());
        AppLogger.debug(CourseRequests.TAG, sb.toString());
        super.onUserException(error);
    }
}
