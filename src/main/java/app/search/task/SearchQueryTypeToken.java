/*
 * Gson type token for a List<String>; its constructor argument is ignored.
 */
package app.search.task;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class SearchQueryTypeToken extends TypeToken<List<String>> {
    public SearchQueryTypeToken(SearchResultsTask searchResultsTask) {}
}
