/*
 * Debounced click handler that closes the search screen by finishing the held SearchActivity.
 */
package app.search;

import android.view.View;

import app.appcenter.listener.DebouncedClickListener;
import com.prirarix.whistle.module.search.SearchActivity;

public class SearchBackClickListener extends DebouncedClickListener {
    public final SearchActivity activity;

    public SearchBackClickListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public void onClickAction(View v) {
        // Finishing the activity pops it off the back stack, like pressing Back.
        this.activity.finish();
    }
}
