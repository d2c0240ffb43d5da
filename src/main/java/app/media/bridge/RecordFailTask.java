/*
 * Runs on the main thread after a recording error and sends an error result with status
 * "HY_FAILED" to the plugin's current bridge callback, if one is set.
 */
package app.media.bridge;

import app.media.feedback.sdk.core.web.jsapi.BridgeCallback;
import app.media.feedback.sdk.core.web.jsapi.BridgeResult;

/**
 * record failed task.
 *
 */
public class RecordFailTask implements Runnable {
    public final RecordCallback callback;
    public RecordFailTask(RecordCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        final BridgeResult result = new BridgeResult();
        result.setStatus("HY_FAILED");
        BridgeCallback bc = callback.plugin.callback;
        if(bc != null) {
            bc.error(result);
        }
    }
}
