/*
 * Debounced click on a recent-search chip: it puts the keyword in the search box, moves the cursor
 * to its end and runs the search.
 */
package app.search.view.item;

import android.view.View;

import app.appcenter.listener.DebouncedClickListener;
import app.recycler.CommonViewHolder;
import com.prirarix.whistle.module.search.SearchActivity;

public class HistoryItemClickListener extends DebouncedClickListener {
    public final CommonViewHolder host;
    public final String keyword;

    public HistoryItemClickListener(HistoryItemDelegate historyItemDelegate, int i, CommonViewHolder commonViewHolder, String str) {
        super(i);
        this.host = commonViewHolder;
        this.keyword = str;
    }

    @Override
    public void onClickAction(View v) {
        // The holder's context must be the SearchActivity for this cast to succeed.
        SearchActivity activity = (SearchActivity) this.host.context;
        String key = this.keyword;
        activity.searchEditText.setText(key);
        // The cursor lands after the last character, for example at 4 for "math".
        activity.searchEditText.setSelection(key.length());
        activity.search(key);
    }
}
