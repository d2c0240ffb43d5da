package app.center.ui;

import com.prirarix.whistle.common.widget.SearchEditText;
import com.prirarix.whistle.module.appcenter.view.SubscriptionManageActivity;

/**
 * The subscription search box closed: back leaves the screen again and the list stops listening
 * to subscription changes, as while it is shown.
 */
public class SubscriptionSearchEndListener implements SearchEditText.OnSearchCloseListener {
    public final SubscriptionManageActivity activity;

    public SubscriptionSearchEndListener(SubscriptionManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        // While false, back leaves the screen instead of closing the search.
        activity.isSearching = false;
        // Undoes the registerListener made when the search opened.
        activity.unregisterListener();
    }
}
