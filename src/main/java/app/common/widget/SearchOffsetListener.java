/*
 * One-shot layout listener that, once the search text view is laid out, stores its x position in
 * searchStartY and its left margin in textGap on the SearchEditText.
 */
package app.common.widget;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.prirarix.whistle.common.widget.SearchEditText;

public class SearchOffsetListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SearchEditText searchEditText;

    public SearchOffsetListener(SearchEditText searchEditText) {
        this.searchEditText = searchEditText;
    }

    @Override
    public void onGlobalLayout() {
        // Removed on the first callback, so later layouts do not update these values.
        searchEditText.searchText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        searchEditText.searchStartY = searchEditText.searchText.getX();
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) searchEditText.searchText.getLayoutParams();
        searchEditText.textGap = layoutParams.leftMargin;
    }
}
