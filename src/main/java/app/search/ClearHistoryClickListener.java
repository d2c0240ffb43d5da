/*
 * Debounced click handler that removes the stored recent-search list from LocalPrefs, empties the
 * activity's result list and tells its adapter to redraw.
 */
package app.search;

import android.view.View;

import app.appcenter.listener.DebouncedClickListener;
import app.database.LocalPrefs;
import com.prirarix.whistle.module.search.SearchActivity;

public class ClearHistoryClickListener extends DebouncedClickListener {
    public final SearchActivity activity;

    public ClearHistoryClickListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public void onClickAction(View v) {
        LocalPrefs.remove("key_recent_search_history_list");
        this.activity.results.clear();
        // Without this notify the list would keep showing the rows that were just cleared.
        this.activity.resultAdapter.notifyDataSetChanged();
    }
}
