package app.gift.ui;

import android.view.View;

import com.prirarix.whistle.common.widget.AnanLoadingView;
import com.prirarix.whistle.module.gift.GiftExchangeActivity;

/**
 * 兑换礼物重试事件
 */
public class GiftExchangeRetryListener implements AnanLoadingView.OnActionListener {
    public final GiftExchangeActivity activity;
    public final String url;

    public GiftExchangeRetryListener(GiftExchangeActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onRetry(View view) {
        // Retries with the same url the failed load used.
        this.activity.loadExchangeDetail(this.url);
    }

    @Override
    public void onCustomAction(View view) {
    }

    @Override
    public void onEmptyAction(View view) {
    }
}
