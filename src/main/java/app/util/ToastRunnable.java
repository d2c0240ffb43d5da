/*
 * Shows the stored message through CustomToast with Toast.LENGTH_SHORT each time run is called, so
 * a toast can be queued as a Runnable.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

import app.common.widget.CustomToast;

public final class ToastRunnable implements Runnable {
    public final Context context;
    public final String message;

    public ToastRunnable(final Context context, final String message) {
        this.context = context;
        this.message = message;
    }

    @Override public void run() {
        CustomToast.prepare(this.message, Toast.LENGTH_SHORT).show();
    }

}
