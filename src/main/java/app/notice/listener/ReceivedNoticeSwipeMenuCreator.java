/*
 * Builds the swipe menu for a received-notice row with a single item carrying the id
 * R.id.swipe_delete, a delete background and a fixed-size title.
 */
package app.notice.listener;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.widget.swipemenu.SwipeMenu;
import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;

import app.swipemenu.SwipeMenuCreator;
import app.swipemenu.SwipeMenuItem;
import app.storage.MiscUtilsKt;

public class ReceivedNoticeSwipeMenuCreator implements SwipeMenuCreator {
    public final MyReceivedNoticeFragment fragment;

    public ReceivedNoticeSwipeMenuCreator(MyReceivedNoticeFragment myReceivedNoticeFragment) {
        this.fragment = myReceivedNoticeFragment;
    }

    @Override
    public void create(SwipeMenu swipeMenu) {
        SwipeMenuItem swipeMenuItem = new SwipeMenuItem(this.fragment.context);
        swipeMenuItem.id = R.id.swipe_delete;
        swipeMenuItem.setBackgroundResource(R.drawable.delete_item_bg);
        // The width is 90 dp converted for the fragment's context, so it keeps the same physical
        // size on every screen; at density 2.0 that is 180 px.
        swipeMenuItem.width = MiscUtilsKt.dpToPx(this.fragment.context, 90.0f);
        swipeMenuItem.titleSize = 16;
        // -1 is the ARGB int 0xFFFFFFFF, opaque white.
        swipeMenuItem.titleColor = -1;
        swipeMenuItem.title = "删除";
        swipeMenu.menuItems.add(swipeMenuItem);
    }
}
