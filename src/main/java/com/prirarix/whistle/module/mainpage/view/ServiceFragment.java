/*
 * Shows a service catalogue with six category tabs, two sort buttons and a search box. Two
 * SchoolAppFragment lists, one per sort order, live in a child fragment container.
 * showListFragment copies the current sortType and category key onto one list, shows it and hides
 * the other. Category clicks, a pending switch to time order applied in onHidden, and a login
 * broadcast all drive these lists. The login receiver is registered in onAttach and unregistered
 * in onDestroy. createContentView must run before any handler that touches the views or lists.
 */
package com.prirarix.whistle.module.mainpage.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.center.ui.SearchFragment;
import app.center.ui.SchoolAppFragment;
import app.mainpage.ui.PopularitySortClickListener;
import app.mainpage.ui.TimeSortClickListener;
import app.mainpage.ui.SearchStartListener;
import app.mainpage.ui.SearchEndListener;
import app.common.base.TitleBarFragment;
import app.util.LocalBroadcasts;
import app.util.AnalyticsUtils;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.BaseActivity;

public class ServiceFragment extends TitleBarFragment {
    public static final int DEFAULT_POSITION = 0;

    public SchoolAppFragment popularityFragment;
    public SchoolAppFragment timeFragment;
    public SearchFragment searchFragment;

    public boolean searchOpened;
    // set from outside; switches the list to time order the next time onHidden runs
    public boolean pendingTimeOrder;
    public View timeOrderButton;
    public View popularityOrderButton;
    public View hidePanel;
    public View timePopPanel;
    /**
     * Holds either "popularity" or "time". The same string is the tag each list is added under, so
     * showListFragment can find an already added list by it.
     */
    public String sortType = "popularity";
    public BaseActivity activity;
    /**
     * Index into both categoryKeys and categoryIds, which are parallel arrays; 0 is the "all"
     * category.
     */
    public int categoryIndex = 0;
    public String[] categoryKeys;
    public int[] categoryIds;
    public View[] categoryViews;
    public FragmentManager fragmentManager;

    @Override
    public boolean isTitleBarVisible() {
        // When search is open, it is collapsed and true is returned so the caller treats the event
        // as handled; otherwise false.
        if (this.searchOpened) {
            this.searchFragment.collapseSearch();
            return true;
        }
        return false;
    }

    @Override
    public void onHidden() {
        super.onHidden();
        // Applies the deferred switch once. It selects the time button, resets the category to
        // index 0 ("all") and shows and refreshes the time list. It then clears the flag so later
        // hides do nothing.
        if (this.pendingTimeOrder) {
            this.timeOrderButton.setSelected(true);
            this.popularityOrderButton.setSelected(false);
            this.sortType = "time";

            for (int i = 0; i < this.categoryViews.length; ++i) {
                this.categoryViews[i].setSelected(false);
            }

            this.categoryViews[0].setSelected(true);
            this.categoryIndex = 0;
            this.showListFragment(this.timeFragment);
            this.timeFragment.loadIfChanged(true);
            this.pendingTimeOrder = false;
        }

    }

    @Override
    public void onShown() {
        super.onShown();
        if (this.searchFragment != null) {
            this.searchFragment.collapseSearch();
        }

    }

    /**
     * Hosted by ServiceCenterActivity, which shows its own title: the fragment hides its title bar.
     */
    public void initForServiceCenter() {
        hideTitleBar();
    }

    public void setPanelsVisible(boolean flag) {
        // A true flag hides both panels (GONE) and false shows them.
        this.hidePanel.setVisibility(flag ? View.GONE : View.VISIBLE);
        this.timePopPanel.setVisibility(flag ? View.GONE : View.VISIBLE);
    }

    public final void showListFragment(SchoolAppFragment fragment) {
        fragment.sortType = this.sortType;
        fragment.category = this.categoryKeys[this.categoryIndex];
        // The lookup uses the current sortType tag, which was just copied onto the fragment.
        // Example: on first display sortType is "popularity" and no fragment has that tag, so
        // popularityFragment is added as "popularity". After a switch to "time" the time list is
        // added the same way and the popularity list is hidden. Later calls find the tag and only
        // show and hide.
        Fragment previousFragment = this.fragmentManager.findFragmentByTag(this.sortType);
        if (previousFragment == null) {
            FragmentTransaction addTransaction = this.fragmentManager.beginTransaction().add(R.id.service_list_container, fragment, fragment.sortType);
            SchoolAppFragment otherFragment = this.popularityFragment == fragment ? this.timeFragment : this.popularityFragment;
            // The other list is hidden only if it has been added to this manager.
            if (otherFragment.isAdded()) {
                addTransaction.hide(otherFragment);
            }

            addTransaction.commit();
        } else {
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            transaction.show(fragment);
            // Reuses the variable for the other list, hidden in the same transaction so one list
            // is visible after commit.
            fragment = this.popularityFragment == fragment ? this.timeFragment : this.popularityFragment;
            if (fragment.isAdded()) {
                transaction.hide(fragment);
            }

            transaction.commit();
        }

    }

    public BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On the visitor-to-user login action, both lists are force-reloaded whether or not
            // they are visible.
            if (intent.getAction().equals("com.prirarix.whistle.action_login_in_from_visitor_to_user")) {
                timeFragment.reloadForced(true);
                popularityFragment.reloadForced(true);
            }

        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casts the host; any host that is not a BaseActivity throws ClassCastException here, and
        // createContentView relies on this field.
        this.activity = (BaseActivity) activity;
        // Registration lasts from attach until onDestroy, not just while the view exists.
        LocalBroadcasts.registerReceiver(this.loginReceiver, "com.prirarix.whistle.action_login_in_from_visitor_to_user");
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_service, container, false);
        this.setTitle(R.string.title_service_center);
        this.activity.setHideIMEWithoutEt(true);
        this.hideTitleDivider();
        this.hidePanel = view.findViewById(R.id.hide_panel);
        this.timePopPanel = view.findViewById(R.id.time_pop_panel);

        int i;
        // Index i of categoryIds matches index i of categoryKeys, so both arrays must keep the
        // same length and order.
        this.categoryIds = new int[]{R.id.category_service_all, R.id.category_service_study, R.id.category_service_office, R.id.category_service_life, R.id.category_service_social, R.id.category_service_game};
        this.categoryKeys = new String[]{"all", "study", "office", "life", "social", "fun"};
        this.categoryViews = new View[this.categoryIds.length];

        for (i = 0; i < this.categoryIds.length; ++i) {
            this.categoryViews[i] = view.findViewById(this.categoryIds[i]);
            this.categoryViews[i].setOnClickListener(this.categoryClickListener);
        }

        this.popularityOrderButton = view.findViewById(R.id.btn_order_pop);
        this.timeOrderButton = view.findViewById(R.id.btn_order_time);
        this.popularityOrderButton.setOnClickListener(new PopularitySortClickListener(this, 500));
        this.timeOrderButton.setOnClickListener(new TimeSortClickListener(this, 500));
        // Initial state matches the default sortType: first category and popularity button
        // selected, popularity list shown.
        this.categoryViews[0].setSelected(true);
        this.popularityOrderButton.setSelected(true);
        this.fragmentManager = this.getChildFragmentManager();
        this.popularityFragment = new SchoolAppFragment();
        this.timeFragment = new SchoolAppFragment();
        this.showListFragment(this.popularityFragment);
        // The list is asked to load only when it reports listReady.
        if (this.popularityFragment.listReady) {
            this.popularityFragment.hideEmptyAndLoad();
        }
        // i is reused as the search container id, both to find the FrameLayout and as the
        // container the search fragment is added to.
        i = R.id.service_center_fl_search;
        FrameLayout searchContainer = (FrameLayout) view.findViewById(i);
        this.searchFragment = new SearchFragment();
        this.searchFragment.searchContainer = searchContainer;
        this.searchFragment.mode = 0;
        this.searchFragment.openCallback = new SearchStartListener(this);
        this.searchFragment.closeCallback = new SearchEndListener(this);
        this.fragmentManager.beginTransaction().add(i, this.searchFragment).commit();
        return view;
    }

    public View.OnClickListener categoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View clickedView) {
            // Logs an analytics event for every category except "all", which has no branch here.
            if (clickedView.getId() == R.id.category_service_study) {
                AnalyticsUtils.logEvent("030", AnalyticsUtils.buildDomainParams());
            } else if (clickedView.getId() == R.id.category_service_life) {
                AnalyticsUtils.logEvent("031", AnalyticsUtils.buildDomainParams());
            } else if (clickedView.getId() == R.id.category_service_social) {
                AnalyticsUtils.logEvent("032", AnalyticsUtils.buildDomainParams());
            } else if (clickedView.getId() == R.id.category_service_game) {
                AnalyticsUtils.logEvent("033", AnalyticsUtils.buildDomainParams());
            } else if (clickedView.getId() == R.id.category_service_office) {
                AnalyticsUtils.logEvent("034", AnalyticsUtils.buildDomainParams());
            }

            // Finds the clicked view's index and makes it the only selected tab. It stores the
            // index and re-shows the list for the selected sort, so that list picks up the new
            // category key.
            for (int i = 0; i < categoryIds.length; ++i) {
                if (clickedView.getId() == categoryIds[i]) {
                    for (int j = 0; j < categoryViews.length; ++j) {
                        categoryViews[j].setSelected(false);
                    }

                    clickedView.setSelected(true);
                    categoryIndex = i;
                    // Which list is shown follows the popularity button's selected state.
                    if (popularityOrderButton.isSelected()) {
                        SchoolAppFragment tmpFragment = ServiceFragment.this.popularityFragment;
                        ServiceFragment.this.showListFragment(tmpFragment);
                        if (tmpFragment.listReady) {
                            tmpFragment.hideEmptyAndLoad();
                        }
                    } else {
                        SchoolAppFragment tmpFragment = ServiceFragment.this.timeFragment;
                        ServiceFragment.this.showListFragment(tmpFragment);
                        if (tmpFragment.listReady) {
                            tmpFragment.hideEmptyAndLoad();
                        }
                    }
                }
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcasts.unregisterReceiver(this.loginReceiver);
    }
}
