/*
 * Lets page JavaScript drive iFlytek speech recognition. startVoiceClick sets the recognizer's
 * parameters, optionally overriding three of them from a JSON argument, requests the record-audio
 * permission and starts listening with a SpeechResultListener; endVoiceClick stops it. Partial
 * results accumulate in the shared resultBuffer, which the listener reads and which is cleared
 * when a new session starts. Errors from any stage reach the page through sendError as a JSON
 * string passed to sendErrorMsg. The browser and WebView are held weakly, so once either is gone
 * the permission request or the error delivery is skipped.
 */
package app.browser.bridge;

import android.Manifest;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.util.AppLog;
import app.util.text.StringHelper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.module.browser.view.InnerBrowser;
import com.prirarix.whistleui.PermissionActivity;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechBridge {

    /**
     * Created once in the constructor with the application context. A non-zero init code is only
     * logged and the recognizer is kept.
     */
    public SpeechRecognizer recognizer;
    public final WeakReference<InnerBrowser> browserRef;
    public final WeakReference<WebView> webViewRef;
    public RecognizerListener listener;
    /**
     * Collects result chunks across the onResult calls of one session, until the next
     * startVoiceClick clears it.
     */
    public final StringBuffer resultBuffer = new StringBuffer();

    public SpeechBridge(InnerBrowser activity, WebView webView) {
        this.browserRef = new WeakReference<>(activity);
        this.webViewRef = new WeakReference<>(webView);
        recognizer = SpeechRecognizer.createRecognizer(WhistleApplication.instance, new InitListener() {

            @Override
            public void onInit(int code) {
                AppLog.debug("SpeechCommand.class", "SpeechRecognizer init() code = " + code);
                if (code != 0) {
                    AppLog.debug("SpeechCommand.class", "初始化失败，错误码：" + code + ",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
                }
            }
        });
    }

    /**
     * Builds {"errorCode":…, "message":…} and posts the JavaScript call to the WebView.
     * evaluateJavascript must run on the WebView's thread, while the callers include
     * JavaScript-interface methods, which Android runs on a background thread.
     */
    public final void sendError(int errorCode, String message) {
        final WebView webView = this.webViewRef.get();
        String json;
        try {
            JSONObject object = new JSONObject();
            object.put("errorCode", errorCode);
            object.put("message", message);
            json = object.toString();
        } catch (JSONException ignored) {
            // Falling back to "{}" keeps the argument passed to the page valid JSON.
            json = "{}";
        }
        if (webView != null) {
            final String payload = json;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // The payload is passed as a quoted JavaScript string literal
                    webView.evaluateJavascript(StringHelper.newBuilderWith("sendErrorMsg(").append(JSONObject.quote(payload)).append(")").toString(), null);
                }
            });
        }
    }

    @JavascriptInterface
    public void startVoiceClick() {
        // The no-argument form from JavaScript starts a session with the default parameters only.
        startVoiceClick(null);
    }

    @JavascriptInterface
    public void startVoiceClick(String arg) {
        // A call made while a session is already listening is ignored entirely, so a second tap
        // neither restarts recognition nor clears the buffer.
        if ((this.recognizer != null && !this.recognizer.isListening())) {
            if (this.resultBuffer.length() > 0) {
                this.resultBuffer.setLength(0);
            }
            // Defaults are reapplied on every start, so overrides from an earlier call do not
            // carry over to the next session.
            this.recognizer.setParameter("result_type", "plain");
            this.recognizer.setParameter("engine_type", "cloud");
            this.recognizer.setParameter("language", "zh_cn");
            this.recognizer.setParameter("accent", "mandarin");
            this.recognizer.setParameter("vad_bos", "10000");
            this.recognizer.setParameter("vad_eos", "10000");
            this.recognizer.setParameter("asr_ptt", "1");
            if (arg != null) {
                if (arg.length() > 0) {
                    try {
                        // Only keys that are present override a default. For example,
                        // {"vad_eos":3000} sets vad_eos to "3000" and leaves vad_bos at "10000".
                        // Malformed JSON, or a value that is not an integer, stops parsing at that
                        // point and keeps whatever was set before it.
                        JSONObject object = new JSONObject(arg);
                        if (object.has("vad_bos")) {
                            int keyAhead = object.getInt("vad_bos");
                            this.recognizer.setParameter("vad_bos", keyAhead + "");
                        }
                        if (object.has("vad_eos")) {
                            int keyAfter = object.getInt("vad_eos");
                            this.recognizer.setParameter("vad_eos", keyAfter + "");
                        }
                        if (object.has("asr_ptt")) {
                            int isPomi = object.getInt("asr_ptt");
                            this.recognizer.setParameter("asr_ptt", isPomi + "");
                        }
                    } catch (JSONException ignored) {
                    }
                }
            }
            PermissionActivity activity = this.browserRef.get();
            if (activity != null) {
                // Listening starts only in onGranted. A denial is reported to the page with code
                // 20006 and never starts the recognizer.
                activity.requestPermission(new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionActivity.PermissionCallback() {
                    @Override
                    public boolean handlePermanentDenied(List<String> permissions) {
                        return false;
                    }

                    @Override
                    public void onDenied(Context context, List<String> deniedPermissions) {
                        sendError(20006, "没有录音权限");
                    }

                    @Override
                    public void onGranted() {
                        // A new listener is created for each granted session; it writes into this
                        // bridge's resultBuffer.
                        listener = new SpeechResultListener(SpeechBridge.this);
                        recognizer.startListening(listener);
                    }
                });
            }
        }
    }

    @JavascriptInterface
    public void endVoiceClick() {
        // Stopping when no session is listening sends error code 0 to the page instead of calling
        // the recognizer.
        if (this.recognizer == null || !this.recognizer.isListening()) {
            sendError(0, "请先调用startVoiceClick()函数");
        } else {
            this.recognizer.stopListening();
        }
    }
}
