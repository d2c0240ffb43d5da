/*
 * Delivers a finished recording on the main thread, choosing the path by the plugin's state when
 * it runs. If the state is still "start", it clears the plugin's recording flag and broadcasts an
 * "onTimeout" event into the web view. That event carries the Base64 audio, the duration and the
 * file path. Otherwise it returns the prepared BridgeResult through the plugin's callback.
 */
package app.media.bridge;

import com.alibaba.sdk.android.feedback.xblink.webview.XBHybridWebView;

import app.media.feedback.sdk.core.web.jsapi.BridgeResult;
import app.core.sdk.base.kit.common.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * record timeout task.
 *
 */
public class RecordTimeoutTask implements Runnable {
    public final RecordCallback recordCallback;
    public final String audioData;
    public final int duration;
    public final String audioFile;
    public final BridgeResult result;
    public RecordTimeoutTask(
            RecordCallback recordCallback,
            String audioData,
            int duration,
            String audioFile,
            BridgeResult result) {
        this.recordCallback = recordCallback;
        this.audioData = audioData;
        this.duration = duration;
        this.audioFile = audioFile;
        this.result = result;
    }

    @Override
    public void run() {
        // The state is read when this task runs rather than when recording finished, so a change
        // in between decides which path is taken.
        if("start".equals(recordCallback.plugin.state)) {
            Logger.info("WXMediaRecorder","onTimeout");
            this.recordCallback.plugin.recording = false;

            JSONObject ret = new JSONObject();
            try {
                ret.put("event", "onTimeout");
                ret.put("audioData", audioData);
                ret.put("duration", String.valueOf(duration));
                ret.put("audioFile",audioFile);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // plugin.callback is read without a check, so it must be non-null in this branch.
            XBHybridWebView webView = recordCallback.plugin.callback.webView;
            final String successEvent = "WXCommunication.onBroadcast";
            // Same javascript: URL format as the playback completion event: the event name, then
            // the JSON in single quotes.
            String wrappedResult = String.format("javascript:window.WindVane.fireEvent('%s', '%s');", new Object[]{successEvent, ret.toString()});
            if(webView != null){
                try {
                    webView.loadUrl(wrappedResult);
                } catch (Exception ex){
                    // Load failures are only logged, and no error reaches the page.
                    Logger.error("WXMediaRecorder", ex.getMessage());
                }
            }
        }
        else {
            // Only the null check guards this reply. With no callback, the result is dropped.
            if(recordCallback.plugin.callback != null) {
                Logger.info("WXMediaRecorder","mWVCallBackContext success");
                recordCallback.plugin.callback.success(result);
            }
        }
    }
}
