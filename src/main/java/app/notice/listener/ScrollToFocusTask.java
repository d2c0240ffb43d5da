/*
 * Runnable that shows the hide-input button and, unless nothing is focused or editTexts[0] holds
 * focus, scrolls the form up so contentPanel sits 56 dp below the status bar.
 */
package app.notice.listener;

import android.view.View;

import app.storage.MiscUtilsKt;
import app.util.ViewUtils;

public class ScrollToFocusTask implements Runnable {
    public final KeyboardLayoutListener listener;

    public ScrollToFocusTask(KeyboardLayoutListener keyboardLayoutListener) {
        this.listener = keyboardLayoutListener;
    }

    @Override
    public void run() {
        if (this.listener.activity.getCurrentFocus() != null && this.listener.activity.getCurrentFocus() != this.listener.activity.editTexts[0]) {
            this.listener.activity.contentPanel.getLocationOnScreen(this.listener.location);
            // Panel screen y minus status bar height minus 56 dp; y 600, status bar 50 and 112 px
            // for 56 dp give reserved 438.
            this.listener.activity.reserved = (this.listener.location[1] - ViewUtils.getStatusBarHeight(this.listener.activity.context)) - MiscUtilsKt.dpToPx(this.listener.activity.context, 56.0f);
            // Zero or less means the panel is already high enough, so no scroll.
            if (this.listener.activity.reserved > 0) {
                this.listener.activity.scrollView.smoothScrollBy(0, this.listener.activity.reserved);
            }
        }
        this.listener.activity.hideInputButton.setVisibility(View.VISIBLE);
    }
}
