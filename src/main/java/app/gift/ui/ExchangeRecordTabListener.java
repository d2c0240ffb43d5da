/*
 * Keeps the record activity's view pager in step with its tab strip. Selecting a tab jumps the
 * pager to the page with the same index, without the smooth-scroll animation.
 */
package app.gift.ui;

import android.view.View;

import com.prirarix.whistle.common.widget.SingleSelectLayout;
import com.prirarix.whistle.module.gift.ExchangeRecordActivity;

/**
 * 记录tab被选中监听器
 */
public class ExchangeRecordTabListener implements SingleSelectLayout.OnItemSelectedListener {

    public final ExchangeRecordActivity activity;

    public ExchangeRecordTabListener(ExchangeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(View view, int selectedIndex, int itemId) {
        activity.viewPager.setCurrentItem(selectedIndex, false);
    }
}
