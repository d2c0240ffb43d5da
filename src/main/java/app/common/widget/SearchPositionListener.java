/*
 * One-shot layout listener that stores the search icon's x position as searchStartX and its
 * measured width as panelPadding once the icon has been laid out.
 */
package app.common.widget;

import android.view.ViewTreeObserver;

import com.prirarix.whistle.common.widget.SearchEditText;

public class SearchPositionListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SearchEditText searchEditText;

    public SearchPositionListener(SearchEditText searchEditText) {
        this.searchEditText = searchEditText;
    }

    @Override
    public void onGlobalLayout() {
        // Unregistered first, so it runs only once.
        searchEditText.searchIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        searchEditText.searchStartX = searchEditText.searchIcon.getX();
        searchEditText.panelPadding = searchEditText.searchIcon.getMeasuredWidth();
    }
}
