/*
 * A Runnable, posted to the WebView's thread, that calls the page's global sendMsg function with
 * one string, so recognized speech text reaches the JavaScript side.
 */
package app.browser.bridge;

import android.webkit.WebView;

import app.util.text.StringHelper;

import org.json.JSONObject;

public class SendMessageTask implements Runnable {

    public final WebView webView;
    public final String message;

    public SendMessageTask(SpeechBridge bridge, WebView webView, String message) {
        this.webView = webView;
        this.message = message;
    }

    @Override
    public void run() {
        // The message is passed as a quoted JavaScript string literal
        webView.evaluateJavascript(StringHelper.newBuilderWith("sendMsg(").append(JSONObject.quote(message)).append(")").toString(), null);
    }
}
