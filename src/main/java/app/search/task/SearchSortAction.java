/*
 * Final RxJava step of a search. It splits the emitted results into exact title matches and all
 * others, sorts each group newest first, and passes the owner's service rows and the merged list
 * to the view.
 */
package app.search.task;

import app.search.model.SearchItem;
import app.search.view.SearchView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

public class SearchSortAction implements Action1 {

    public final SearchResultsTask owner;
    public final String query;

    public SearchSortAction(SearchResultsTask searchResultsTask, String query) {
        owner = searchResultsTask;
        this.query = query;
    }

    @Override
    public void call(Object obj) {
        // The unchecked cast assumes the upstream emits a List of SearchItem.
        List<SearchItem> results = (List<SearchItem>) obj;
        SearchView view = (SearchView) owner.view;
        List<SearchItem> items = owner.items;
        String query = this.query;

        // Exact title matches come first, each group sorted newest first
        List<SearchItem> mergeData = new ArrayList<>();
        List<SearchItem> title = new ArrayList<>();
        List<SearchItem> other = new ArrayList<>();
        for (SearchItem searchItem : results) {
            // The match is case-sensitive and covers the whole title: the query "Library" does not
            // match "library" or "Library hours".
            if (query.equals(searchItem.title))
                title.add(searchItem);
            else other.add(searchItem);
        }

        Collections.sort(title, owner.comparator);
        Collections.sort(other, owner.comparator);

        // Example: A (exact, time 100), B (300) and C (200) merge as A, B, C.
        mergeData.addAll(title);
        mergeData.addAll(other);
        view.showResults(items, mergeData);
    }
}
