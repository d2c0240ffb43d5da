/*
 * Opens the filter popup for one sort-panel tab. Index 0 uses the sort orders, 1 the sales types,
 * and any other index the points ranges. resetFilterTabs runs first, then the tapped tab's panel
 * child is disabled and the clicked view is marked selected.
 */
package app.gift.ui;

import android.view.View;

import com.prirarix.whistle.module.gift.GiftStoreActivity;

/**
 * tab过滤点击事件
 * */
public class GiftStoreTabListener implements View.OnClickListener {
    public final GiftStoreActivity activity;
    public final int tabIndex;

    public GiftStoreTabListener(GiftStoreActivity activity, int tabIndex) {
        this.activity = activity;
        this.tabIndex = tabIndex;
    }

    @Override
    public void onClick(View v) {
        int index = tabIndex;
        GiftStoreActivity.resetFilterTabs(activity);
        GiftStoreActivity activity = this.activity;
        // Each popup is built on the first tap and cached by index, so later taps show the same
        // instance.
        if (activity.popups[index] == null) {
            activity.popups[index] = index == 0 ?
                    activity.createFilterPopup(index, GiftStoreActivity.mOrders) :
                    index == 1 ?
                            activity.createFilterPopup(index, activity.mSalesTypes) :
                            activity.createFilterPopup(index, activity.mCurrentRanges);
        }
        activity.popups[index].show();
        activity.sortPanel.getChildAt(index).setEnabled(false);
        v.setSelected(true);
    }
}
