/*
 * Shows an app's detail and its comments as two pages of a ViewPager, with a RadioGroup of tabs
 * above it. The tab listener and the page-change listener both receive this activity, whose public
 * pager, tab group and fragments they can reach. A retry from the loading view checks the network
 * first, then reloads the detail and the comments in both fragments.
 */
package com.prirarix.whistle.module.appcenter.view;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.center.ui.AppCommentFragment;
import app.center.ui.AppDetailFragment;
import app.center.ui.AppDetailPageChangeListener;
import app.center.ui.AppDetailTabListener;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;

import java.util.ArrayList;

public class AppDetailActivity extends SwipeBackActivity {
    public ViewPager viewPager;
    /**
     * Both fragments are created eagerly: they are the pager's two pages and the retry handler
     * reloads both.
     */
    public AppDetailFragment detailFragment = new AppDetailFragment();
    public AppCommentFragment commentFragment = new AppCommentFragment();
    public RadioGroup tabGroup;
    public ArrayList<Fragment> fragments;

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_detail_and_comment);
        viewPager = (ViewPager) findViewById(R.id.fragment_container);
        tabGroup = (RadioGroup) findViewById(R.id.head_view_group);
        // The list must be filled before the adapter is set, since PagerAdapter2 reads its size
        // and entries.
        fragments = new ArrayList<>();
        // Page 0 is the detail, page 1 the comments, in the order of the tabs of head_view_group.
        fragments.add(detailFragment);
        fragments.add(commentFragment);
        // The tab listener is set before the pager has an adapter, so it is in place before any
        // page is shown.
        tabGroup.setOnCheckedChangeListener(new AppDetailTabListener(this));
        viewPager.setAdapter(new PagerAdapter2(getSupportFragmentManager()));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new AppDetailPageChangeListener(this));

        setIphoneTitle(R.string.service_detail);
        // Only onRetry acts; clicks on the empty state and on the action are ignored.
        setLoadingViewListener(new AnanLoadingView.LoadingListener() {
            @Override
            public void onEmptyClick(View loadingView) {
            }

            @Override
            public void onRetry(View loadingView) {
                // When the network check fails the method stops here, so neither fragment reloads
                // and the loading state is left as it was.
                if (!WhistleUtils.checkNetworkWithToast(AppDetailActivity.this, getAnanLoadingView())) {
                    return;
                }
                setLoadingViewState(1);
                // The two loads are started one after the other without being chained, so either
                // may finish first.
                detailFragment.loadAppDetail();
                commentFragment.loadComments();
            }

            @Override
            public void onActionClick(View loadingView) {
            }
        });
    }

    /**
     * Serves the pages straight from the activity's fragments list, so page count and order follow
     * that list; FragmentPagerAdapter keeps each page's fragment in the fragment manager once
     * created instead of asking getItem again.
     */
    public class PagerAdapter2 extends FragmentPagerAdapter {

        public PagerAdapter2(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
