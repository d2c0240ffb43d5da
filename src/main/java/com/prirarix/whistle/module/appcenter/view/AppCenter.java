/*
 * Hosts the app list fragment inside a swipe-back screen and lays a search fragment over it.
 * onCreate finds the list fragment declared in the layout and builds the search fragment. Back
 * presses close an open search before leaving. finish then broadcasts the list fragment's new-app
 * count so that other screens can update their display.
 */
package com.prirarix.whistle.module.appcenter.view;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import app.util.LocalBroadcasts;
import app.center.ui.AppCenterSearchEndListener;
import app.center.ui.AppCenterSearchStartListener;
import app.center.ui.SearchFragment;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;

public class AppCenter extends SwipeBackActivity {
    public AppCenter_School school;

    public SearchFragment searchFragment;
    public boolean inSearchMode;

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public void finish() {
        super.finish();
        //退出后，广播新应用数量，供其他界面更新显示
        LocalBroadcasts.sendActionWithData("com.prirarix.whistle.action_app_center_new_app_count", school.newAppCount);
    }

    @Override
    public void onBackPressed() {
        // While search mode is on, back only collapses the search and the activity stays open.
        if (inSearchMode)
            searchFragment.collapseSearch();
        else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Errors from inflating the layout or looking up the list fragment are only printed, and
        // setup continues with the title and search.
        try {
            setContentView(R.layout.app_center_layout);
            school = (AppCenter_School) getSupportFragmentManager().findFragmentById(R.id.mini_im_container);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setIphoneTitle(R.string.more);
        hideTitleDivider();
        setHideIMEWithoutEt(true);

        FrameLayout searchContainer = (FrameLayout) findViewById(R.id.app_center_fl_search);
        searchFragment = new SearchFragment();
        searchFragment.searchContainer = searchContainer;
        searchFragment.mode = 0;
        searchFragment.openCallback = new AppCenterSearchStartListener(this);
        searchFragment.closeCallback = new AppCenterSearchEndListener(this);
        // Replacing rather than adding keeps a single search fragment in the app_center_fl_search
        // container.
        getSupportFragmentManager().beginTransaction().replace(R.id.app_center_fl_search, searchFragment).commit();
    }
}
