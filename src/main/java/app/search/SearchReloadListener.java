/*
 * Loading-view listener whose retry runs the activity's current keyword again once the network
 * check passes; empty and action clicks do nothing.
 */
package app.search;

import android.view.View;

import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;
import com.prirarix.whistle.module.search.SearchActivity;

public class SearchReloadListener implements AnanLoadingView.LoadingListener {
    public final SearchActivity activity;

    public SearchReloadListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEmptyClick(View v) {}

    @Override
    public void onRetry(View v) {
        // When the check fails, the retry stops here and no search is sent.
        if (!WhistleUtils.checkNetworkWithToastOnly(this.activity)) return;
        this.activity.search(this.activity.keyword);
    }

    @Override
    public void onActionClick(View v) {}
}
