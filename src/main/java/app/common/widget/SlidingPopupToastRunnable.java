/*
 * Posted by SlidingPopup's share callbacks to show the result text as a short toast; the toast is
 * built with no context argument.
 */
package app.common.widget;

import android.widget.Toast;

public class SlidingPopupToastRunnable implements Runnable {
    public final String message;

    /**
     * The popup argument is not kept; only the text is shown.
     */
    public SlidingPopupToastRunnable(SlidingPopup slidingPopup, String str) {
        message = str;
    }

    @Override
    public void run() {
        CustomToast.prepare(message, Toast.LENGTH_SHORT).show();
    }
}
