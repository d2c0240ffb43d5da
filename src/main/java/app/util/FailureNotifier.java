/*
 * Runnable that hands a stored error to CompressCallback.onFailure when run, so BitmapCompressor
 * can post failures to mainHandler.
 */
package app.util;

import app.util.BitmapCompressor.CompressCallback;

public final class FailureNotifier implements Runnable {
    public final CompressCallback callback;
    public final Throwable error;

    public FailureNotifier(CompressCallback callback, Throwable error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        callback.onFailure(error);
    }
}
