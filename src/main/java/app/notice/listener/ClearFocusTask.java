/*
 * Runnable that clears focus from whichever view holds it in the listener's publish activity, then
 * hides that activity's hide-input button.
 */
package app.notice.listener;

import android.app.Activity;
import android.view.View;

public class ClearFocusTask implements Runnable {
    public final KeyboardLayoutListener listener;

    public ClearFocusTask(KeyboardLayoutListener keyboardLayoutListener) {
        this.listener = keyboardLayoutListener;
    }

    @Override
    public void run() {
        Activity activity = this.listener.activity;
        // getCurrentFocus returns null when nothing is focused, hence the check.
        if (activity.getCurrentFocus() != null) {
            activity.getCurrentFocus().clearFocus();
        }
        this.listener.activity.hideInputButton.setVisibility(View.GONE);
    }
}
