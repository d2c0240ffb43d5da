/*
 * Callback that fills a SwipeMenu with items before its menu views are built.
 */
package app.swipemenu;

import com.prirarix.whistle.common.widget.swipemenu.SwipeMenu;

public interface SwipeMenuCreator {
    void create(SwipeMenu swipeMenu);
}
