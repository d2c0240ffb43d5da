/*
 * Passes a tab selection on to the ranking screen's view pager, jumping without animation to the
 * page with the same index; the duration argument is unused.
 */
package app.gift.ui;

import android.view.View;

import com.prirarix.whistle.common.widget.SingleSelectLayout;
import com.prirarix.whistle.module.gift.RankingListActivity;

public class TabSelectListener implements SingleSelectLayout.OnItemSelectedListener {
    public final RankingListActivity activity;

    public TabSelectListener(RankingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(View v, int index, int dur) {
        activity.viewPager.setCurrentItem(index, false);
    }
}
