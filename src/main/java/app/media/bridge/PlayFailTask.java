/*
 * Runs on the main thread after a failed download or a rejected name and sends an empty error
 * result to the plugin's bridge callback, read at run time, doing nothing when it is unset.
 */
package app.media.bridge;

import app.media.feedback.sdk.core.web.jsapi.BridgeCallback;
import app.media.feedback.sdk.core.web.jsapi.BridgeResult;

/**
 * reports a failed audio download to the callback.
 *
 */
public class PlayFailTask implements Runnable {
    public final PlayAudioTask playTask;
    public PlayFailTask(PlayAudioTask playAudioTask) {
        playTask = playAudioTask;
    }

    @Override
    public void run() {
        final BridgeResult result = new BridgeResult();
        BridgeCallback bc = playTask.plugin.callback;
        if(bc != null) {
            bc.error(result);
        }
    }
}
