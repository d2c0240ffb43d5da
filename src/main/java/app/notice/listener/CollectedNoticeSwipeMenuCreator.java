package app.notice.listener;

import android.graphics.Color;

import app.swipemenu.SwipeMenuCreator;
import app.swipemenu.SwipeMenuItem;
import app.storage.MiscUtilsKt;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.widget.swipemenu.SwipeMenu;
import com.prirarix.whistle.module.notice.view.MyCollectedNoticeFragment;

/**
 * Builds the swipe actions for one collected-notice row: a relay item only when the fragment has
 * authority, then always a cancel-collect item.
 */
public class CollectedNoticeSwipeMenuCreator implements SwipeMenuCreator {
    private final MyCollectedNoticeFragment fragment;

    public CollectedNoticeSwipeMenuCreator(MyCollectedNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void create(SwipeMenu menu) {
        // create "relay" item
        if (fragment.hasAuthority) {
            // Relay is added first, so when present it sits before cancel; the item ids, not
            // positions, tell them apart in the click listener.
            SwipeMenuItem relayItem = new SwipeMenuItem(fragment.hostActivity);
            relayItem.setBackgroundResource(R.drawable.swipe_relay_notice_item_bg);
            // set item width
            relayItem.width = MiscUtilsKt.dipToPx(fragment.hostActivity, 80.0F);
            // set item title size
            relayItem.titleSize = 14;
            // set item title color
            relayItem.titleColor = Color.WHITE;
            // set item title
            relayItem.title = "转发";
            // set item icon
            relayItem.icon = relayItem.context.getResources().getDrawable(R.drawable.icon_swipe_replay_notice);
            // set item id
            relayItem.id = R.id.swipe_notice_relay;
            menu.menuItems.add(relayItem);
        }
        // create "cancel" item
        SwipeMenuItem delItem = new SwipeMenuItem(fragment.hostActivity);
        // Cancel-collect is always added, so every row has at least one swipe action even without
        // relay authority.
        delItem.setBackgroundResource(R.drawable.swipe_cancel_collect_item_bg);
        // set item width
        delItem.width = MiscUtilsKt.dipToPx(fragment.hostActivity, 80.0F);
        // set item title size
        delItem.titleSize = 14;
        // set item title color
        delItem.titleColor = Color.WHITE;
        // set item title
        delItem.title = "取消收藏";
        // set item icon
        delItem.icon = delItem.context.getResources().getDrawable(R.drawable.icon_swipe_cancel_collect_notice);
        // set item id
        delItem.id = R.id.swipe_cancel_collect;
        // add to menu
        menu.menuItems.add(delItem);
    }
}
