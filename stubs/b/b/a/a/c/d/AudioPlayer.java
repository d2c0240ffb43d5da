/*
 * Stand-in for the feedback SDK's audio player (the SDK is served by no Maven registry): plays one
 * audio file at a time with the platform MediaPlayer and tells the listener the clip's length in
 * seconds when it starts.
 */
package b.b.a.a.c.d;

import android.media.MediaPlayer;

import b.b.a.a.c.c.ProgressListener;

import java.io.IOException;

public class AudioPlayer {
    public MediaPlayer player;

    public void play(String path, ProgressListener listener) {
        stop();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
            if (listener != null) {
                listener.onProgress(player.getDuration() / 1000);
            }
        } catch (IOException | RuntimeException e) {
            player.release();
            player = null;
        }
    }

    public void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
    }
}
