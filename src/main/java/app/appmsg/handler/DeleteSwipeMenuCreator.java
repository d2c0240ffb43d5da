/*
 * Builds the swipe menu for each message row, holding a single white-titled delete item.
 */
package app.appmsg.handler;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.widget.swipemenu.SwipeMenu;
import com.prirarix.whistle.module.appmsg.view.AppMessageListActivity;

import app.swipemenu.SwipeMenuCreator;
import app.swipemenu.SwipeMenuItem;
import app.storage.MiscUtilsKt;

/**
 * 创建侧滑菜单创建器
 */
public class DeleteSwipeMenuCreator implements SwipeMenuCreator {
    public final AppMessageListActivity activity;

    public DeleteSwipeMenuCreator(AppMessageListActivity activity) {
        this.activity = activity;
    }

    /**
     * Only one item is added, so the menu's item list holds just the delete entry. Its 90 dp width
     * is turned into pixels for the device density, and its id is the one the click side reads.
     */
    @Override
    public void create(SwipeMenu swipeMenu) {
        //创建布局
        SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
        //设置背景
        deleteItem.setBackgroundResource(R.drawable.delete_item_bg);
        //设置宽
        deleteItem.width = MiscUtilsKt.dpToPx(activity, 90.0F);
        //字体大小
        deleteItem.titleSize = 16;
        //字体颜色
        deleteItem.titleColor = 0xffffffff;
        //设置内容
        deleteItem.title = "删除";
        //设置ID，用于Item的点击事件
        deleteItem.id = R.id.swipe_delete;
        //添加布局
        swipeMenu.menuItems.add(deleteItem);
    }
}
