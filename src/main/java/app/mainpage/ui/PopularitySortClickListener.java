/*
 * Switches the service page to popularity order. It selects the popularity button, clears the time
 * button, records sortType "popularity" and shows the popularity list fragment. The list is
 * reloaded only when it is ready, and stats event "036" is logged.
 */
package app.mainpage.ui;

import android.view.View;

import app.appcenter.listener.DebouncedClickListener;
import app.util.StatsReporter;

import com.prirarix.whistle.module.mainpage.view.ServiceFragment;

/**
 * 按热度排序按钮点击监听器。
 */
public class PopularitySortClickListener extends DebouncedClickListener {
    private final ServiceFragment fragment;

    public PopularitySortClickListener(ServiceFragment fragment, int interval) {
        super(interval);
        this.fragment = fragment;
    }

    @Override
    public void onClickAction(View v) {
        fragment.timeOrderButton.setSelected(false);
        fragment.popularityOrderButton.setSelected(true);
        fragment.sortType = "popularity";
        fragment.showListFragment(fragment.popularityFragment);
        // A list that is not ready yet is only shown here, with no load started by this click.
        if (fragment.popularityFragment.listReady) {
            fragment.popularityFragment.hideEmptyAndLoad();
        }

        StatsReporter.logEvent("036", StatsReporter.buildDomainParams());
    }
}
