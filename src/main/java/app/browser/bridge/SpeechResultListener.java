/*
 * Receives recognizer callbacks for a SpeechBridge session. Each result chunk is appended to the
 * bridge's buffer; when the SDK flags the last chunk, the joined text is posted to the WebView as
 * a SendMessageTask. Errors are forwarded through the bridge's sendError, and the other callbacks
 * do nothing.
 */
package app.browser.bridge;

import android.os.Bundle;
import android.webkit.WebView;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public class SpeechResultListener implements RecognizerListener {

    public final SpeechBridge bridge;

    public SpeechResultListener(SpeechBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onBeginOfSpeech() {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onResult(RecognizerResult result, boolean last) {
        String text = result.getResultString();
        this.bridge.resultBuffer.append(text);
        // Chunks "hello" and then " world", the second one flagged last, send "hello world" to the
        // page once.
        if (last) {
            final String resultText = this.bridge.resultBuffer.toString();
            final WebView webView = this.bridge.webViewRef.get();
            if (webView != null) {
                // Skipped when the WebView is gone; the buffer keeps its text until the next start
                // clears it.
                webView.post(new SendMessageTask(bridge, webView, resultText));
            }
        }
    }

    @Override
    public void onVolumeChanged(int volume, byte[] data) {
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
    }

    @Override
    public void onError(SpeechError error) {
        this.bridge.sendError(error.getErrorCode(), error.getMessage());
    }
}
