/*
 * Receives the unread feedback count and applies it through the application's main handler. It
 * stores the count on the mine fragment and sets it as the badge of every menu item tagged
 * "feedback", refreshing the grid for each match. It then shows the unread tip on the hosting
 * MainActivity when the count is above zero and hides it otherwise.
 */
package app.mainpage.ui;

import android.view.View;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.prirarix.whistle.module.mainpage.view.MainActivity;

class FeedbackCountCallback implements IUnreadCountCallback {
    private final MineFragment fragment;

    FeedbackCountCallback(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(final int count) {
        // All view changes run inside the posted runnable rather than in the callback itself.
        fragment.app.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                fragment.unreadCount = count;

                for (MineFragment.MenuItem item : fragment.menuItems) {
                    if (item.tag.equals("feedback")) {
                        item.badgeCount = count;
                        fragment.gridLayout.refresh();
                    }
                }
                // 根据未读数显示或隐藏主界面的提示
                if (fragment.unreadCount > 0) {
                    ((MainActivity) fragment.activity).myUnreadTipView.setVisibility(View.VISIBLE);
                } else {
                    ((MainActivity) fragment.activity).myUnreadTipView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * An error leaves the stored count, badges and tip view as they were.
     */
    @Override
    public void onError(int i, String s) {

    }
}
