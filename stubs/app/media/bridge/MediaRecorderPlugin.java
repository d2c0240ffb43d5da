/*
 * Stand-in for the feedback SDK's audio recording bridge plugin (the SDK is served by no Maven
 * registry): the state its tasks (RecordCallback, RecordTimeoutTask...) share: the handler they
 * post to, the recording state ("start" while recording), whether a recording runs, and the
 * bridge callback of the page that asked to record. The feedback page that drives it is not
 * rebuilt.
 */
package app.media.bridge;

import android.os.Handler;
import android.os.Looper;

import app.media.feedback.sdk.core.web.jsapi.BridgeCallback;

public class MediaRecorderPlugin {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public String state;
    public boolean recording;
    public BridgeCallback callback;
}
