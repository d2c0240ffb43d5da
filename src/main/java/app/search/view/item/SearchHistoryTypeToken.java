/*
 * Gson type token for the history keyword list; its constructor argument is ignored.
 */
package app.search.view.item;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class SearchHistoryTypeToken extends TypeToken<List<String>> {
    public SearchHistoryTypeToken(HistoryItemDelegate historyItemDelegate) {}
}
