/*
 * Runnable that hands the written file path to CompressCallback.onSuccess when run, so
 * BitmapCompressor can post success to mainHandler.
 */
package app.util;

import app.util.BitmapCompressor.CompressCallback;

public final class SuccessNotifier implements Runnable {
    public final CompressCallback callback;
    public final String path;

    public SuccessNotifier(CompressCallback callback, String path) {
        this.callback = callback;
        this.path = path;
    }

    @Override
    public void run() {
        callback.onSuccess(path);
    }
}
