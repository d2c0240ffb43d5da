/*
 * Load-more handler for the search results. Without network it ends the load-more state at once;
 * with network it repeats the search with the trimmed text of the search input.
 */
package app.contact.select;

import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.FanrRefreshListView;

/**
 * 列表刷新监听：无网络时结束加载，否则按当前输入重新搜索。
 */
public class RefreshListener extends FanrRefreshListView.OnLoadMoreListener {

    private final OrgSearchFragment owner;

    public RefreshListener(OrgSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadMore() {
        if (!WhistleUtils.checkNetworkWithToastOnly(this.owner.activity)) {
            this.owner.resultListView.finishLoadMore();
            return;
        }
        owner.search(owner.searchInput.getText().toString().trim());
    }
}
