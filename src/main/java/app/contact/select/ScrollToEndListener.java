/*
 * Global layout callback that smooth-scrolls the crumb scroll view to the bar's full width, which
 * brings its right end into view after each layout pass.
 */
package app.contact.select;

import android.view.ViewTreeObserver;

/**
 * 布局完成后把crumb栏滚动到最右端。
 */
public class ScrollToEndListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final ContactsFragment owner;

    public ScrollToEndListener(ContactsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        owner.crumbScroll.smoothScrollTo(owner.crumbBar.getWidth(), 0);
    }
}
