/*
 * Moves the activity's header panel up as the gift list scrolls, so it slides with the content.
 * Once only the sort panel remains in view, the header panel stays pinned there.
 */
package app.gift.ui;

import android.view.View;
import android.widget.AbsListView;

import com.prirarix.whistle.module.gift.GiftStoreActivity;

/**
 * 滚动列表，实现标题分类的悬挂顶
 * */
public class GiftStoreScrollListener implements AbsListView.OnScrollListener {
    public final GiftStoreActivity activity;
    public final View header;


    public GiftStoreScrollListener(GiftStoreActivity activity, View header) {
        this.activity = activity;
        this.header = header;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View firstView = view.getChildAt(0);
        if (firstView == null) {
            return;
        }
        // 不断调整分类面板的位移
        int firstViewTop = firstView.getTop();
        // Estimates the scrolled distance by treating every row as the first visible row's height.
        // For example, position 3, row height 100, top -40 and padding 0 give 340.
        int y = -firstViewTop + view.getPaddingTop()
                + view.getFirstVisiblePosition() * firstView.getHeight();
        // Caps the shift at the header height minus the sort panel height. With a header of 300
        // and a sort panel of 80, any scroll past 220 keeps the shift at 220.
        y = Math.min(header.getMeasuredHeight() - activity.sortPanel.getMeasuredHeight(), y);
        activity.headerPanel.setTranslationY(-y);
    }
}
