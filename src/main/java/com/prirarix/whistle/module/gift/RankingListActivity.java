/*
 * Shows two ranking pages, a RankingListFragment built with true and one built with false, in a
 * ViewPager linked to a single-select tab bar. The pager adapter returns the fragments from a list
 * in insertion order, and tab selections are passed to TabSelectListener with this activity.
 */
package com.prirarix.whistle.module.gift;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.gift.ui.RankingListFragment;
import app.gift.ui.TabSelectListener;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;
import com.prirarix.whistle.common.widget.SingleSelectLayout;

import java.util.ArrayList;

public class RankingListActivity extends SwipeBackActivity {

    public ViewPager viewPager;
    public SingleSelectLayout tabLayout;

    public RankingListFragment mRankFragment = new RankingListFragment(true);
    public RankingListFragment mIncFragment = new RankingListFragment(false);
    /**
     * Created in onCreate, so it stays null until then; the pager adapter reads it, which is why
     * it is filled before setAdapter.
     */
    public ArrayList<Fragment> fragments;
    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideTitleDivider();
        setIphoneTitle("排行榜");
        setContentView(R.layout.activity_ranking_list_layout);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (SingleSelectLayout) findViewById(R.id.rg_parent);

        fragments = new ArrayList<>();
        fragments.add(mRankFragment);
        fragments.add(mIncFragment);
        viewPager.setAdapter(new RankingListActivity.ScorePagerAdapter(getSupportFragmentManager()));
        // Binding after setAdapter gives the tab bar a pager that already has its pages.
        tabLayout.bindViewPager(viewPager);
        tabLayout.itemSelectedListener = new TabSelectListener(this);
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
