package app.media.feedback.sdk.core.web.jsapi;

import android.content.Context;

import com.alibaba.sdk.android.feedback.xblink.webview.XBHybridWebView;

/**
 * A JS bridge plugin of the feedback page: handleAction answers the calls of its actions and
 * returns whether it knew the action; the page's pause and resume are passed on. context and host
 * are the page it serves.
 */
public abstract class AbstractPage {
    public Context context;
    public XBHybridWebView host;
    /**
     * Changes only through onPause and onResume and starts false. Overrides of those methods keep
     * it right only by calling super.
     */
    public boolean resumed;

    public abstract boolean handleAction(String action, String params, BridgeCallback callback);

    public void onPause() {
        resumed = false;
    }

    public void onResume() {
        resumed = true;
    }
}
