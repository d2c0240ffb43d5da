/*
 * Keeps the score activity's view pager in step with its tab strip. Selecting a tab jumps the
 * pager to the page with the same index, without animation.
 */
package app.gift.ui;

import android.view.View;

import com.prirarix.whistle.common.widget.SingleSelectLayout;
import com.prirarix.whistle.module.gift.MyScoreActivity;

/**
 * 我的积分选项卡切换监听
 */
public class MyScoreTabListener implements SingleSelectLayout.OnItemSelectedListener {

    public final MyScoreActivity activity;

    public MyScoreTabListener(MyScoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(View view, int selectedIndex, int itemId) {
        activity.viewPager.setCurrentItem(selectedIndex, false);
    }
}
