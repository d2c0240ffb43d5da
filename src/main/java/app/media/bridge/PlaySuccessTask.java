/*
 * Runs on the main thread once playback has started and sends an empty success result to the
 * plugin's bridge callback, read at run time, doing nothing when it is unset.
 */
package app.media.bridge;

import app.media.feedback.sdk.core.web.jsapi.BridgeCallback;
import app.media.feedback.sdk.core.web.jsapi.BridgeResult;

/**
 * reports a started playback to the callback.
 *
 */
public class PlaySuccessTask implements Runnable {
    public final PlayAudioTask playTask;
    public PlaySuccessTask(PlayAudioTask playAudioTask) {
        playTask = playAudioTask;
    }

    @Override
    public void run() {
        final BridgeResult result = new BridgeResult();
        BridgeCallback bc = playTask.plugin.callback;
        if(bc != null) {
            bc.success(result);
        }
    }
}
