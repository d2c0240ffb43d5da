/*
 * Click handler for the search box's clear button: it empties the text, hides any loading view and
 * returns the list to the search-history state.
 */
package app.search;

import android.view.View;

import com.prirarix.whistle.module.search.SearchActivity;

public class SearchClearClickListener implements View.OnClickListener {
    public final SearchActivity activity;

    public SearchClearClickListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    public void onClick(View v) {
        this.activity.searchEditText.setText("");

        SearchActivity activity = this.activity;
        // The loading view may be null, so it is checked before it is hidden.
        if(activity.loadingView != null) {
            activity.loadingView.setVisibility(View.GONE);
        }
        activity.results.clear();
        // History is loaded after the clear and before the notify, so the adapter redraws once
        // with the final contents.
        activity.loadSearchHistory();
        activity.resultAdapter.notifyDataSetChanged();
    }
}
