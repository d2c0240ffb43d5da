/*
 * Tells the grid how many columns each row spans, reading the item type from the adapter's list.
 * Divider, title, notice and history rows return 4; every other type, such as services, returns 1,
 * so several can sit side by side.
 */
package app.search;

import androidx.recyclerview.widget.GridLayoutManager;

import app.search.model.SearchItem;
import app.search.view.SearchView;
import app.storage.MiscUtilsKt;
import com.prirarix.whistle.module.search.SearchActivity;

import java.util.List;

public class SearchSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final SearchActivity activity;

    public SearchSpanSizeLookup(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public int getSpanSize(int position) {
        List<SearchItem> items = this.activity.resultAdapter.items;
        // When the list is empty or missing, the method returns 0 instead of indexing into it.
        if (MiscUtilsKt.isListEmpty(items)) return 0;

        // Services share a row; every other item type spans the full width
        int itemType = items.get(position).itemType;
        if (itemType != SearchView.ITEM_DIVIDER &&
                itemType != SearchView.ITEM_TITLE &&
                itemType != SearchView.ITEM_NOTICE &&
                itemType != SearchView.ITEM_HISTORY) {
            return 1;
        }
        // Example: itemType 2 (service) returns 1, and itemType 3 (notice) returns 4.
        return 4;
    }
}
