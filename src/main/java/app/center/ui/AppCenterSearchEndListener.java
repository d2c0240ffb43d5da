package app.center.ui;

import com.prirarix.whistle.common.widget.SearchEditText;
import com.prirarix.whistle.module.appcenter.view.AppCenter;

/**
 * The app centre's search box closed: back leaves the screen again and the list stops listening
 * to app changes, as while it is shown.
 */
public class AppCenterSearchEndListener implements SearchEditText.OnSearchCloseListener {
    public final AppCenter activity;

    public AppCenterSearchEndListener(AppCenter activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        // Cleared first so back leaves the screen even when no school list exists.
        activity.inSearchMode = false;
        // Without a school list there is no listener to drop.
        if (activity.school != null) {
            activity.school.unregisterListener();
        }
    }
}
