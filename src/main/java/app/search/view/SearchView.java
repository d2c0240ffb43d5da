/*
 * View contract for the search screen, plus the itemType codes that select each row's binder and
 * span size.
 */
package app.search.view;

import app.common.base.BaseView;
import app.search.model.SearchItem;

import java.util.List;

public interface SearchView extends BaseView {

    public static final int ITEM_DIVIDER = 0;
    public static final int ITEM_HISTORY = 4;
    public static final int ITEM_NOTICE = 3;
    public static final int ITEM_SERVICE = 2;
    public static final int ITEM_TITLE = 1;

    public void showSearchHistory(String history);
    /**
     * allResults receives the service rows and searchResults the sorted, merged matches.
     */
    public void showResults(List<SearchItem> allResults, List<SearchItem> searchResults);
}
