/*
 * Stand-in for the feedback SDK's audio playing bridge plugin (the SDK is served by no Maven
 * registry): the state its tasks (PlayAudioTask, PlaybackCompletionListener...) share: the player,
 * its progress listener, and the bridge callback (with its id) of the page that asked to play.
 * The feedback page that drives it is not rebuilt.
 */
package app.media.bridge;

import app.media.feedback.sdk.core.web.jsapi.BridgeCallback;

import b.b.a.a.c.c.ProgressListener;
import b.b.a.a.c.d.AudioPlayer;

public class MediaPlayerPlugin {
    public AudioPlayer audioPlayer;
    public ProgressListener progressListener;
    public BridgeCallback callback;
    public String callbackId;
}
