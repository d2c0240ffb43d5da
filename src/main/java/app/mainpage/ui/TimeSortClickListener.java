/*
 * Switches the service page to time order. It selects the time button, clears the popularity
 * button, records sortType "time" and shows the time list fragment. That list is reloaded only
 * when it is ready, and stats event "035" is logged.
 */
package app.mainpage.ui;

import android.view.View;

import app.appcenter.listener.DebouncedClickListener;
import app.util.StatsReporter;

import com.prirarix.whistle.module.mainpage.view.ServiceFragment;

/**
 * 按时间排序按钮的监听器。
 */
public class TimeSortClickListener extends DebouncedClickListener {
    private final ServiceFragment fragment;

    public TimeSortClickListener(ServiceFragment fragment, int interval) {
        super(interval);
        this.fragment = fragment;
    }

    @Override
    public void onClickAction(View v) {
        fragment.timeOrderButton.setSelected(true);
        fragment.popularityOrderButton.setSelected(false);
        fragment.sortType = "time";
        fragment.showListFragment(fragment.timeFragment);
        // A list that is not ready yet is only shown here, with no load started by this click.
        if (fragment.timeFragment.listReady) {
            fragment.timeFragment.hideEmptyAndLoad();
        }

        StatsReporter.logEvent("035", StatsReporter.buildDomainParams());
    }
}
