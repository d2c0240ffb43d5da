/*
 * Holds a SearchActivity and registers as the multi-item adapter's item click callback, overriding
 * no methods here.
 */
package app.search;

import app.ui.multiadapter.MultiItemAdapter;
import com.prirarix.whistle.module.search.SearchActivity;

public class SearchActivityBinder implements MultiItemAdapter.ItemClickCallback {
    public final SearchActivity activity;

    public SearchActivityBinder(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }
}
