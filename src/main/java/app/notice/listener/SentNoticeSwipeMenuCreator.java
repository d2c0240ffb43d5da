/*
 * Builds the swipe menu for a sent-notice row: a single delete item with a fixed width, a white
 * label and the swipe_delete id.
 */
package app.notice.listener;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.widget.swipemenu.SwipeMenu;
import com.prirarix.whistle.module.notice.view.MySentNoticeFragment;

import app.swipemenu.SwipeMenuCreator;
import app.swipemenu.SwipeMenuItem;
import app.storage.MiscUtilsKt;

public class SentNoticeSwipeMenuCreator implements SwipeMenuCreator {

    public final MySentNoticeFragment fragment;

    public SentNoticeSwipeMenuCreator(MySentNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void create(SwipeMenu menu) {
        //DELETE 删除项
        SwipeMenuItem deleteItem = new SwipeMenuItem(fragment.context);
        // The width is converted from 90 dp, so the item keeps the same physical size on any
        // screen density, while the title size of 16 is set as a plain number.
        deleteItem.setBackgroundResource(R.drawable.delete_item_bg);
        // set item width
        deleteItem.width = MiscUtilsKt.dpToPx(fragment.context, 90);
        // set title size
        deleteItem.titleSize = 16;
        // set title color
        deleteItem.titleColor = 0xFFFFFFFF;//Color white
        deleteItem.title = "删除";
        // The item is tagged with R.id.swipe_delete and then added as the menu's only entry.
        deleteItem.id = R.id.swipe_delete;

        // add to menu
        menu.menuItems.add(deleteItem);
    }

}
