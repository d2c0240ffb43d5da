/*
 * When the media player finishes a track, pushes an "onAudioComplete" event with status "0" into
 * the plugin's web view as a JavaScript broadcast. Nothing is sent unless the plugin holds a
 * callback id.
 */
package app.media.bridge;

import android.media.MediaPlayer;

import app.core.sdk.base.kit.common.log.Logger;

import com.alibaba.sdk.android.feedback.xblink.webview.XBHybridWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * On playback completion Listener
 *
 */
public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    public final MediaPlayerPlugin plugin;
    public PlaybackCompletionListener(MediaPlayerPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if(plugin.callbackId != null) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("event", "onAudioComplete");
                ret.put("status", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Logger.info("WXMediaPlayer","MediaPlayer.OnCompletion");
            // plugin.callback is dereferenced without a check, so it must be set whenever
            // callbackId is.
            XBHybridWebView webView = plugin.callback.webView;
            final String successEvent = "WXCommunication.onBroadcast";
            // The JSON goes inside single quotes as the second argument of fireEvent in a
            // javascript: URL.
            String wrappedResult = String.format("javascript:window.WindVane.fireEvent('%s', '%s');", new Object[]{successEvent, ret.toString()});
            if(webView != null){
                try {
                    // Any exception from loadUrl is ignored.
                    webView.loadUrl(wrappedResult);
                } catch (Exception ex){
                }
            }
        }
    }
}
