/*
 * Stand-in for the feedback SDK's error listener (the SDK is served by no Maven registry): hears
 * an error a feedback page reports, instead of the SDK's error page.
 */
package app.media.feedback.sdk.core.common;

import android.content.Context;

import com.alibaba.sdk.android.feedback.util.ErrorCode;

public interface ErrorListener {
    void onError(Context context, String errorMsg, ErrorCode errorCode);
}
