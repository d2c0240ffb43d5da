/*
 * Builds the swipe menu for each row of the notice group list. The menu has a single delete item
 * on the delete background drawable, and its id R.id.swipe_delete identifies it when the menu is
 * clicked.
 */
package app.contact.select;

import android.graphics.Color;

import app.swipemenu.SwipeMenuCreator;
import app.swipemenu.SwipeMenuItem;
import app.storage.MiscUtilsKt;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.widget.swipemenu.SwipeMenu;
import com.prirarix.whistle.module.contact.view.NoticeGroupListActivity;

public class DeleteSwipeMenuCreator implements SwipeMenuCreator {

    public final NoticeGroupListActivity activity;

    public DeleteSwipeMenuCreator(NoticeGroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void create(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
        deleteItem.setBackgroundResource(R.drawable.delete_item_bg);
        // dpToPx converts 90 dp to pixels for the screen's density, giving for example 270 px at
        // density 3.
        deleteItem.width = MiscUtilsKt.dpToPx(activity, 90.0F);
        deleteItem.titleSize = 16;// 字体大小
        deleteItem.titleColor = Color.WHITE;// 字体颜色
        deleteItem.title = "删除";// 文字
        deleteItem.id = R.id.swipe_delete;
        menu.menuItems.add(deleteItem);
    }
}
