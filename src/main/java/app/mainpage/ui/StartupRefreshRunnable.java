package app.mainpage.ui;

import app.notice.NoticeFragment;

import com.prirarix.whistle.module.mainpage.view.MainActivity;

/**
 * Brings the main screen to its notice tab and reloads the newest notices, for a notice link that
 * arrived while the main screen was open.
 */
public final class StartupRefreshRunnable implements Runnable {
    public final MainActivity activity;

    public StartupRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        activity.selectTab(MainActivity.TAB_NOTICE);
        NoticeFragment noticeFragment = (NoticeFragment) activity.tabs[MainActivity.TAB_NOTICE];
        if (noticeFragment.isAdded() && noticeFragment.recyclerView != null) {
            noticeFragment.loadNoticesFrom(0, true);
        }
    }
}
