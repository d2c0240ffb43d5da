package app.mainpage.ui;

import com.prirarix.whistle.module.mainpage.view.MainActivity;

/**
 * Brings the main screen to its notice tab, for a notice link that arrived while the main screen
 * was open; the notices received for it are already in the tab (the notice_received_new broadcast
 * adds each one, and a tab not made yet loads them from the store).
 */
public final class StartupRefreshRunnable implements Runnable {
    public final MainActivity activity;

    public StartupRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Posted work can run after the activity has begun finishing; the tab switch is skipped
        // then.
        if (activity.isFinishing()) {
            return;
        }
        activity.selectTab(MainActivity.TAB_NOTICE);
    }
}
