package app.center.ui;

import com.prirarix.whistle.common.widget.SearchEditText;
import com.prirarix.whistle.module.appcenter.view.SubscriptionManageActivity;

/**
 * The subscription search box opened: back now closes the search, and the list listens to
 * subscription changes made from the search results.
 */
public class SubscriptionSearchStartListener implements SearchEditText.OnSearchOpenListener {
    public final SubscriptionManageActivity activity;

    public SubscriptionSearchStartListener(SubscriptionManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpen() {
        // While true, back closes the search instead of leaving the screen.
        activity.isSearching = true;
        // Undone by unregisterListener when the search closes.
        activity.registerListener();
    }
}
