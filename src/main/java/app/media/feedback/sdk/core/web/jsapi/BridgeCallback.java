package app.media.feedback.sdk.core.web.jsapi;

import com.alibaba.sdk.android.feedback.xblink.webview.XBHybridWebView;

/**
 * Answers one call of the page's JS bridge: runs the page's success or failure handler for this
 * call's token with the result JSON, or fires a bridge event, in the web view the call came from.
 */
public class BridgeCallback {
    public XBHybridWebView webView;
    public String token;

    public BridgeCallback(XBHybridWebView webView, String token) {
        this.webView = webView;
        this.token = token;
    }

    public void success(BridgeResult result) {
        // A null result still answers the call, with an empty JSON object, so the page's success
        // handler still runs.
        onJson(result == null ? "{}" : result.toJsonString());
    }

    public void error(BridgeResult result) {
        call("onFailure", result == null ? "{}" : result.toJsonString());
    }

    public void onResult(BridgeResult result) {
        success(result);
    }

    public void onError(BridgeResult result) {
        error(result);
    }

    /** Success with a ready-made JSON text. */
    public void onJson(String json) {
        call("onSuccess", json);
    }

    public void fireEvent(String event, String data) {
        load(String.format("javascript:window.WindVane.fireEvent('%s', '%s');", event, escape(data)));
    }

    private void call(String handler, String json) {
        // The token tells the page which pending call this answer belongs to. Success and failure
        // differ only in the handler name.
        load(String.format("javascript:window.WindVane&&window.WindVane.%s('%s','%s');", handler, escape(token), escape(json)));
    }

    private void load(String script) {
        // Without a web view there is no page to answer, and the script is dropped silently.
        if (webView == null) {
            return;
        }
        try {
            webView.loadUrl(script);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Backslashes must be escaped first; escaping quotes first would double the backslashes just
     * added. For example, a'b becomes a\'b. null becomes empty.
     */
    private static String escape(String text) {
        return text == null ? "" : text.replace("\\", "\\\\").replace("'", "\\'");
    }
}
