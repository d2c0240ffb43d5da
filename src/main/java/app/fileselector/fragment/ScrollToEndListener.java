package app.fileselector.fragment;

import android.view.ViewTreeObserver;

/**
 * After each layout pass, the breadcrumb bar is scrolled to its end so the newest crumb stays
 * visible.
 */
public class ScrollToEndListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final DirectoryFragment fragment;

    public ScrollToEndListener(DirectoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        this.fragment.pathScroll.smoothScrollTo(this.fragment.pathLayout.getWidth(), 0);
    }
}
