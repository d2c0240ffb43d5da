/*
 * Handles the loading view's callbacks for the card management screen; only retry does work, and
 * taps on the empty state or the action button are ignored.
 */
package app.center.ui;

import android.view.View;

import com.prirarix.whistle.common.widget.AnanLoadingView;
import com.prirarix.whistle.module.appcenter.view.CardManageActivity;

/**
 * Retry on the card management screen's loading view loads the card lists again.
 */
public class CardManageLoadingListener implements AnanLoadingView.LoadingListener {
    public final CardManageActivity activity;

    public CardManageLoadingListener(CardManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry(View view) {
        // While cardManageFragment is null, a retry does nothing.
        if (activity.cardManageFragment != null) {
            activity.cardManageFragment.loadCardList(true);
        }
    }

    @Override
    public void onEmptyClick(View view) {
    }

    @Override
    public void onActionClick(View view) {
    }
}
