/*
 * Runs SearchSortAction over notices with given titles and timestamps and records what the search
 * view receives. Exact title matches come first, newest first, and the rest follow newest first.
 * The task's own item list is passed through unchanged as the services.
 */
package app.search.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.search.model.SearchItem;
import app.search.view.SearchView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The order the search screen shows found notices in, and the services passed beside them. */
public class SearchSortActionTest {

    /**
     * A view that keeps both lists it is handed, so the test can check them.
     */
    static class ShownResults implements SearchView {
        List<SearchItem> services;
        List<SearchItem> notices;

        @Override
        public void showSearchHistory(String history) {
        }

        @Override
        public void showResults(List<SearchItem> allResults, List<SearchItem> searchResults) {
            services = allResults;
            notices = searchResults;
        }
    }

    private static SearchItem notice(String title, long timestamp) {
        SearchItem item = new SearchItem(title);
        item.timestamp = timestamp;
        return item;
    }

    @Test
    public void exactTitleMatchesComeFirstAndEachGroupNewestFirst() {
        SearchResultsTask<SearchView> task = new SearchResultsTask<>();
        ShownResults view = new ShownResults();
        task.view = view;
        // This entry goes into task.items, which the view later receives as the same list
        // instance.
        task.items.add(notice("图书馆", 0));

        SearchItem partialOld = notice("图书馆开放时间", 5);
        SearchItem exactOld = notice("图书馆", 1);
        SearchItem otherNew = notice("新学期通知", 9);
        SearchItem exactNew = notice("图书馆", 3);
        new SearchSortAction(task, "图书馆").call(new ArrayList<>(Arrays.asList(partialOld, exactOld, otherNew, exactNew)));

        // Traced order: the exact matches by timestamp are 3 then 1, and the rest are 9 then 5.
        // "图书馆开放时间" contains the query but is not an exact match, so it ranks by time after
        // "新学期通知".
        assertEquals(Arrays.asList(exactNew, exactOld, otherNew, partialOld), view.notices);
        assertSame(task.items, view.services);
    }
}
