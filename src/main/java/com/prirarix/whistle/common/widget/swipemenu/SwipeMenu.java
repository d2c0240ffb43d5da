package com.prirarix.whistle.common.widget.swipemenu;

import android.content.Context;

import app.swipemenu.SwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons one list row shows when swiped: rightItems open from the right edge, leftItems from
 * the left. A SwipeMenuCreator fills it once per new row; menuItems is the right side's list.
 */
public class SwipeMenu {

    public enum SwipeMenuType {
        SWIPE_MENU_TYPE_LEFT, SWIPE_MENU_TYPE_RIGHT, SWIPE_MENU_TYPE_BOTH, SWIPE_MENU_TYPE_NONE
    }

    public Context context;
    public List<SwipeMenuItem> rightItems = new ArrayList<SwipeMenuItem>();
    public List<SwipeMenuItem> leftItems = new ArrayList<SwipeMenuItem>();
    /** Items added here go to the right side, where a swipe to the left opens them. */
    public List<SwipeMenuItem> menuItems = rightItems;

    public SwipeMenu(Context context) {
        this.context = context;
    }

    /**
     * Decided only by which lists are non-empty. Both empty gives NONE.
     */
    public SwipeMenuType getMenuType() {
        boolean right = !rightItems.isEmpty();
        boolean left = !leftItems.isEmpty();
        if (right && left) {
            return SwipeMenuType.SWIPE_MENU_TYPE_BOTH;
        }
        if (left) {
            return SwipeMenuType.SWIPE_MENU_TYPE_LEFT;
        }
        if (right) {
            return SwipeMenuType.SWIPE_MENU_TYPE_RIGHT;
        }
        return SwipeMenuType.SWIPE_MENU_TYPE_NONE;
    }
}
