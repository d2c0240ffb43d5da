/*
 * Hides a PageView's overlay view when run, setting it GONE only when the view exists and is not
 * already gone.
 */
package feedback.ui.hybrid;

import android.view.View;

import feedback.util.view.PageView;

public class HideViewRunnable implements Runnable {

    private final PageView pageView;

    public HideViewRunnable (SubmitClickListener listener, PageView pageView) {
        super();
        this.pageView = pageView;
    }

    @Override
    public void run() {
        View content = pageView.overlayView;
        if (content != null && content.getVisibility() != View.GONE) {
            content.setVisibility(View.GONE);
        }
    }
}
