/*
 * Supplies the recorder plugin with a progress listener that ignores every update and keeps no
 * plugin reference.
 */
package app.media.bridge;

import b.b.a.a.c.c.ProgressListener;

/**
 * Empty Progress Listener
 *
 */
public class EmptyProgressListener implements ProgressListener {

    public EmptyProgressListener(MediaRecorderPlugin plugin) {
    }

    @Override
    public void onProgress(int timeLeft) {
    }
}
