/*
 * Asks the gift store activity for another load when its list view requests more items. It calls
 * loadGifts with false, while the retry path passes true.
 */
package app.gift.ui;

import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.gift.GiftStoreActivity;

/**
 * 列表刷新加载更多
 */
public class GiftStoreRefreshListener extends FanrRefreshListView.OnLoadMoreListener {
    public final GiftStoreActivity activity;

    public GiftStoreRefreshListener(GiftStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        this.activity.loadGifts(false);
    }
}
