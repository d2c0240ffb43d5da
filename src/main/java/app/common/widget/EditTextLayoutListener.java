package app.common.widget;

import android.view.ViewTreeObserver;

import com.prirarix.whistle.common.widget.SearchEditText;

/**
 * Records, after the input box's first layout, where the search icon ends up when the bar opens:
 * the left edge of the input panel (SearchEditText.iconStartX).
 */
public class EditTextLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SearchEditText searchEditText;

    public EditTextLayoutListener(SearchEditText searchEditText) {
        this.searchEditText = searchEditText;
    }

    @Override
    public void onGlobalLayout() {
        // One-shot, like the other layout listeners of the bar.
        searchEditText.searchEditText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // Read after layout because before it getX is still 0; the float position is truncated to
        // whole pixels.
        searchEditText.iconStartX = (int) searchEditText.searchPanel.getX();
    }
}
