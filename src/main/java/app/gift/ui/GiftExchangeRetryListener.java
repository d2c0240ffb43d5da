/*
 * Retry handler for the gift exchange screen's loading view. A retry reloads the exchange detail
 * from the URL given at construction, through the activity's loadExchangeDetail. Action and empty
 * clicks do nothing.
 */
package app.gift.ui;

import android.view.View;

import com.prirarix.whistle.common.widget.AnanLoadingView;
import com.prirarix.whistle.module.gift.GiftExchangeActivity;

/**
 * 兑换礼物重试事件
 */
public class GiftExchangeRetryListener implements AnanLoadingView.LoadingListener {
    public final GiftExchangeActivity activity;
    public final String url;

    public GiftExchangeRetryListener(GiftExchangeActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onRetry(View view) {
        this.activity.loadExchangeDetail(this.url);
    }

    @Override
    public void onActionClick(View view) {
    }

    @Override
    public void onEmptyClick(View view) {
    }
}
