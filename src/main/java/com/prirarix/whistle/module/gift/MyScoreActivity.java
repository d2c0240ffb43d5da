/*
 * Shows the points record as two swipeable pages, a ScoreListFragment built with true and one
 * built with false, linked to a single-select tab bar. The pager adapter serves the pages from the
 * fragments list in the order they are added. A non-zero "key_exchange_record_start_type" extra
 * opens the second page instead of the first.
 */
package com.prirarix.whistle.module.gift;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.gift.ui.MyScoreTabListener;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;
import com.prirarix.whistle.common.widget.SingleSelectLayout;

import java.util.ArrayList;
import java.util.List;

public class MyScoreActivity extends SwipeBackActivity {

    public ViewPager viewPager;
    public SingleSelectLayout tabLayout;

    public ScoreListFragment mEnterFragment = new ScoreListFragment(true);
    public ScoreListFragment mOutFragment = new ScoreListFragment(false);
    /**
     * Filled in onCreate before the pager adapter is set, since the adapter's count and pages come
     * from this list.
     */
    public List<ScoreListFragment> fragments = new ArrayList<ScoreListFragment>();

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitleDivider();
        setIphoneTitle(R.string.score_record);
        setContentView(R.layout.activity_my_score_layout);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (SingleSelectLayout) findViewById(R.id.rg_parent);

        fragments.add(mEnterFragment);
        fragments.add(mOutFragment);
        viewPager.setAdapter(new ScorePagerAdapter(getSupportFragmentManager()));
        tabLayout.bindViewPager(viewPager);
        // Tab selections go to MyScoreTabListener, which gets this activity.
        tabLayout.itemSelectedListener = new MyScoreTabListener(this);
        if (getIntent().getIntExtra("key_exchange_record_start_type", 0) != 0) {
            // Runs after the tab bar is bound to the pager, so the tab bar can follow the switch
            // to page 1.
            viewPager.setCurrentItem(1);
        }
    }

    public class ScorePagerAdapter extends FragmentPagerAdapter {

        public ScorePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }
    }
}
