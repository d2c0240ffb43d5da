package app.common.widget;

import android.widget.Toast;

public class ToastRunnable2 implements Runnable {
    public final String message;

    /**
     * The popup argument is not kept; only the text is shown.
     */
    public ToastRunnable2(SlidingPopup slidingPopup, String str) {
        message = str;
    }

    @Override
    public void run() {
        CustomToast.prepare(message, Toast.LENGTH_SHORT).show();
    }
}
