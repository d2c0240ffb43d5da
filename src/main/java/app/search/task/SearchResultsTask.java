/*
 * Holds state for a search view: the rows shared with the mapping and sorting steps, and a
 * comparator that orders results by timestamp.
 */
package app.search.task;

import app.search.model.SearchItem;
import app.search.view.SearchView;
import app.swipeback.SwipeBackContext;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SearchResultsTask<T extends SearchView> extends SwipeBackContext<T> {

    public List<SearchItem> items = new ArrayList<>();
    // Newest first
    public Comparator<SearchItem> comparator = new Comparator<SearchItem>() {
        @Override
        public int compare(SearchItem searchItem, SearchItem searchItem2) {
            long j = searchItem.timestamp;
            long j2 = searchItem2.timestamp;
            // Example: timestamps 200 and 100 give -1, so 200 sorts first; comparing directly also
            // avoids the overflow that subtracting two longs can cause.
            return j == j2 ? 0 : j > j2 ? -1 : 1;
        }
    };
}
