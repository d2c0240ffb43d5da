/*
 * Retry handler for the gift store's loading view. A retry calls loadGifts(true) only when
 * WhistleUtils.checkNetworkWithToastOnly returns true. The action and empty callbacks do nothing.
 */
package app.gift.ui;

import android.view.View;

import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;
import com.prirarix.whistle.module.gift.GiftStoreActivity;

/**
 * 失败重试
 * */
public class GiftStoreRetryListener implements AnanLoadingView.LoadingListener {
    public final GiftStoreActivity activity;

    public GiftStoreRetryListener(GiftStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry(View v) {
        if (WhistleUtils.checkNetworkWithToastOnly(activity)) {
            activity.loadGifts(true);
        }
    }

    @Override
    public void onActionClick(View v) {

    }

    @Override
    public void onEmptyClick(View v) {

    }
}
