/*
 * Shows a ViewPager of two GiftExchangeRecordFragment pages bound to a SingleSelectLayout tab bar.
 * Both fragments are built along with the activity and put into fragments in onCreate.
 * RecordPagerAdapter reads its page count and pages from that list, so the list order decides
 * which tab shows which fragment.
 */
package com.prirarix.whistle.module.gift;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.gift.ui.ExchangeRecordTabListener;
import app.gift.ui.GiftExchangeRecordFragment;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;
import com.prirarix.whistle.common.widget.SingleSelectLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Gift exchange records with two tabs: page 0 the exchanges not yet collected (by exchange date),
 * page 1 the collected ones (by collection time).
 */
public class ExchangeRecordActivity extends SwipeBackActivity {

    public ViewPager viewPager;
    public SingleSelectLayout tabLayout;

    public GiftExchangeRecordFragment mPendingFragment = new GiftExchangeRecordFragment(true);
    public GiftExchangeRecordFragment mReceivedFragment = new GiftExchangeRecordFragment(false);
    public List<GiftExchangeRecordFragment> fragments = new ArrayList<GiftExchangeRecordFragment>();

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitleDivider();
        setIphoneTitle(R.string.title_exchange_record);
        setContentView(R.layout.activity_exchange_record_layout);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (SingleSelectLayout) findViewById(R.id.rg_parent);

        // Order matters: index 0 is mPendingFragment and index 1 is mReceivedFragment, matching
        // the tab positions the tab bar binds to.
        fragments.add(mPendingFragment);
        fragments.add(mReceivedFragment);
        viewPager.setAdapter(new RecordPagerAdapter(getSupportFragmentManager()));
        tabLayout.bindViewPager(viewPager);
        tabLayout.itemSelectedListener = new ExchangeRecordTabListener(this);
    }

    public class RecordPagerAdapter extends FragmentPagerAdapter {

        public RecordPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            // FragmentPagerAdapter asks for an item only when its FragmentManager has no fragment
            // for that position yet, so after a recreation the restored fragment is shown rather
            // than the list's new one.
            return fragments.get(i);
        }
    }
}
