/*
 * Reacts to edits in the search field: text that is blank after trimming resets the screen to
 * search history, and any other text starts a search with the trimmed text.
 */
package app.search;

import android.text.TextUtils;
import android.view.View;

import com.prirarix.whistle.module.search.SearchActivity;
import com.prirarix.whistleui.AnanEditText;

public class SearchInputListener implements AnanEditText.TextChangeListener {
    public final SearchActivity activity;

    public SearchInputListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public void onTextSubmitted(String s) {}

    @Override
    public void onTextChanged(String s) {
        String trim = s.trim();

        // This is the same reset the clear button does: hide loading, clear results, reload
        // history, then redraw.
        if (TextUtils.isEmpty(trim)) {
            SearchActivity activity = this.activity;
            if (activity.loadingView != null) {
                activity.loadingView.setVisibility(View.GONE);
            }
            activity.results.clear();
            activity.loadSearchHistory();
            activity.resultAdapter.notifyDataSetChanged();
            return;
        }
        // Example: "  math " searches for "math".
        this.activity.search(trim);
    }
}
