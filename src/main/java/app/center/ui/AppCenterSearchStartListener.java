package app.center.ui;

import com.prirarix.whistle.common.widget.SearchEditText;
import com.prirarix.whistle.module.appcenter.view.AppCenter;

/**
 * The app centre's search box opened: back now closes the search, and the list listens to app
 * changes made from the search results.
 */
public class AppCenterSearchStartListener implements SearchEditText.OnSearchOpenListener {
    public final AppCenter activity;

    public AppCenterSearchStartListener(AppCenter activity) {
        this.activity = activity;
    }

    @Override
    public void onOpen() {
        // Set first so back closes the search even when no school list exists.
        activity.inSearchMode = true;
        // Without a school list no listener is registered.
        if (activity.school != null) {
            activity.school.registerListener();
        }
    }
}
