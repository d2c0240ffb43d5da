/*
 * Handles load-more for SearchFragment. Offline, it only ends the loading state; otherwise it
 * reruns search with the trimmed box text, and search uses recordCount as the offset to fetch the
 * next page.
 */
package app.contact.select;

import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.FanrRefreshListView;

public class SearchRefreshListener extends FanrRefreshListView.OnLoadMoreListener {
    public final SearchFragment searchOwner;

    public SearchRefreshListener(SearchFragment searchOwner) {
        this.searchOwner = searchOwner;
    }

    @Override
    public void onLoadMore() {
        if (!WhistleUtils.isNetworkConnected(searchOwner.activity)) {
            searchOwner.listView.finishLoadMore();
            return;
        }

        String search = searchOwner.searchEditText.getText().toString().trim();
        searchOwner.search(search);
    }
}
