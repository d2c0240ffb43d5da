package com.prirarix.whistle.module.browser.sdk;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.browser.bridge.BrowserCommand;
import app.util.AppLog;

import com.prirarix.whistle.module.browser.view.InnerBrowser;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * The inner browser's JavaScript API ("__nativeWhistleProxy"): a page calls invoke(name, params,
 * callbackId); the name picks the command class of this package (checkJsApi -> CheckJsApiCommand),
 * which runs on the main thread and answers through Whistle.__onCallback(callbackId, result).
 */
public class BrowserProxy {

    public static final String TAG = "BrowserProxy";

    /** What the scan screen reports for a scan started from a page. */
    public enum OpenScanState {
        SUCCESS(0), FAILED(1), CANCEL(2);

        private final int type;

        OpenScanState(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Weak references keep the proxy, which the WebView holds, from keeping the browser or the
     * WebView alive.
     */
    public final WeakReference<InnerBrowser> browserRef;
    public final WeakReference<WebView> webViewRef;
    /** The app the page was opened for; null for a plain link. */
    public final String appId;

    public BrowserProxy(InnerBrowser browser, WebView webView, String appId) {
        this.browserRef = new WeakReference<>(browser);
        this.webViewRef = new WeakReference<>(webView);
        this.appId = appId;
    }

    public InnerBrowser getBrowser() {
        return browserRef.get();
    }

    /**
     * The command class for a JavaScript API name: the name with its first letter upper-cased and
     * "Command" appended, in this package, and a BrowserCommand.
     */
    public Class<?> findClass(String name) throws ClassNotFoundException {
        // An empty name is reported as a missing class, which invoke answers as unsupported.
        if (TextUtils.isEmpty(name)) {
            throw new ClassNotFoundException("empty command name");
        }
        // "getLocation" becomes "GetLocationCommand" in this package. Locale.ROOT keeps the
        // upper-casing the same in every device language.
        String className = BrowserProxy.class.getPackage().getName() + "."
                + name.substring(0, 1).toUpperCase(Locale.ROOT) + name.substring(1) + "Command";
        Class<?> clazz = Class.forName(className);
        // Any other class of the package is rejected as not found.
        if (!BrowserCommand.class.isAssignableFrom(clazz)) {
            throw new ClassNotFoundException(className);
        }
        return clazz;
    }

    @JavascriptInterface
    public void invoke(final String name, final String params, final String cbId) {
        final InnerBrowser browser = getBrowser();
        if (browser == null) {
            return;
        }
        AppLog.info(TAG, "invoke " + name + " cbId:" + cbId + " app:" + appId);
        browser.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject data;
                try {
                    // Empty or malformed params become an empty object, so the command still runs.
                    data = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
                } catch (JSONException e) {
                    data = new JSONObject();
                }
                BrowserCommand command;
                try {
                    // A command needs a public constructor taking (BrowserProxy, callbackId,
                    // name), in that order.
                    command = (BrowserCommand) findClass(name)
                            .getConstructor(BrowserProxy.class, String.class, String.class)
                            .newInstance(BrowserProxy.this, cbId, name);
                } catch (Exception e) {
                    // Any failure to find or build the command is answered with errMsg "name:fail"
                    // and a fixed message, so the page's callback still fires.
                    AppLog.error(TAG, "no command for " + name + ": " + e);
                    JSONObject result = new JSONObject();
                    try {
                        result.put("errMsg", name + ":fail");
                        result.put("message", "当前版本不支持该功能！");
                    } catch (JSONException ignored) {
                    }
                    sendResult(cbId, result);
                    return;
                }
                command.execute(data);
            }
        });
    }

    /** Answers one call of the page. */
    public void sendResult(String cbId, JSONObject result) {
        // JSONObject.quote turns the id into a quoted JavaScript string; the result object is
        // inserted as a JSON literal.
        evaluate("Whistle.__onCallback(" + JSONObject.quote(cbId) + "," + result + ")");
    }

    /** A result of a continuous scan started by startScan, sent to the page as it comes. */
    public void onScanResult(JSONObject result) {
        evaluate("Whistle.__onScanResult(" + result + ")");
    }

    private void evaluate(final String script) {
        final WebView webView = webViewRef.get();
        if (webView == null) {
            return;
        }
        // Posting runs evaluateJavascript on the WebView's thread. The call is dropped once the
        // WebView is gone.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }
}
