/*
 * One-shot layout listener that stores the cancel button's laid-out width and left margin in the
 * SearchEditText.
 */
package app.common.widget;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.prirarix.whistle.common.widget.SearchEditText;

public class SearchWidthListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SearchEditText searchEditText;

    public SearchWidthListener(SearchEditText searchEditText) {
        this.searchEditText = searchEditText;
    }

    @Override
    public void onGlobalLayout() {
        searchEditText.cancelButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // This has to wait for layout, because getWidth returns 0 until the button has been laid
        // out.
        searchEditText.buttonWidth = searchEditText.cancelButton.getWidth();
        // The cast needs the cancel button to sit inside a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) searchEditText.cancelButton
                        .getLayoutParams();
        searchEditText.buttonMargin = layoutParams.leftMargin;
    }
}
