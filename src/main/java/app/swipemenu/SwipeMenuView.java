/*
 * Lays out one side of a SwipeMenu as a horizontal row of clickable vertical cells, each with an
 * optional icon above an optional title. Each cell's view id is its index in that side's item
 * list, and onClick uses that id to look the item up again. A click is forwarded to the list's
 * menu-item listener only while the owning layout is open. The opened layout is then closed unless
 * that listener returns true. onClick also needs mLayout to be non-null.
 */
package app.swipemenu;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.whistle.common.widget.swipemenu.SwipeMenu;
import com.prirarix.whistle.common.widget.swipemenu.SwipeMenuLayout;
import com.prirarix.whistle.common.widget.swipemenu.SwipeMenuListView;

import app.storage.MiscUtilsKt;

import java.util.List;

public class SwipeMenuView extends LinearLayout implements View.OnClickListener {
    public SwipeAdapterHook adapterHook;
    public SwipeItemListener itemListener;
    public SwipeMenuLayout mLayout;
    public SwipeMenu menu;
    public List<SwipeMenuItem> menuItems;
    /**
     * True for the right-hand menu; it tells onClick which item list the clicked id indexes.
     */
    public boolean rightSide;
    /**
     * Row position of the list item this menu belongs to, updated on each getView.
     */
    public int position;

    public interface SwipeAdapterHook {
    }

    public interface SwipeItemListener {
    }

    public SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView, SwipeMenu.SwipeMenuType type) {
        super(menu.context);
        int id = 0;
        this.menu = menu;
        if (type == SwipeMenu.SwipeMenuType.SWIPE_MENU_TYPE_RIGHT) {
            this.menuItems = menu.rightItems;
            this.rightSide = true;
        } else {
            this.menuItems = menu.leftItems;
        }
        for (SwipeMenuItem item : this.menuItems) {
            int id2 = id + 1;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item.width, LinearLayout.LayoutParams.MATCH_PARENT);
            LinearLayout parent = new LinearLayout(getContext());
            // The id equals the item's index in menuItems, and onClick reads it back to find the
            // item.
            parent.setId(id);
            // The vertical orientation stacks the icon above the title.
            parent.setGravity(Gravity.CENTER);
            parent.setOrientation(LinearLayout.VERTICAL);
            parent.setLayoutParams(params);
            parent.setBackgroundDrawable(item.background);
            parent.setOnClickListener(this);
            // Left cells are inserted at the front, so they show in reverse order: items A, B, C
            // appear as C, B, A.
            if (type == SwipeMenu.SwipeMenuType.SWIPE_MENU_TYPE_LEFT) {
                addView(parent, 0);
            } else {
                addView(parent);
            }
            if (item.icon != null) {
                ImageView iv = new ImageView(getContext());
                iv.setImageDrawable(item.icon);
                parent.addView(iv);
            }
            if (!TextUtils.isEmpty(item.title)) {
                TextView tv = new TextView(getContext());
                tv.setText(item.title);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(item.titleSize);
                tv.setTextColor(item.titleColor);
                tv.setIncludeFontPadding(false);
                // The 8 dp top padding separating the title from the icon is added only when an
                // icon is present.
                if (item.icon != null) {
                    tv.setPadding(0, MiscUtilsKt.dpToPx(getContext(), 8.0f), 0, 0);
                }
                parent.addView(tv);
            }
            id = id2;
        }
    }

    /**
     * Sums the fixed cell widths; e.g. items of width 120 and 160 give 280.
     */
    public int getTotalWidth() {
        int width = 0;
        for (SwipeMenuItem item : this.menuItems) {
            width += item.width;
        }
        return width;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Clicks are ignored unless an item listener is set and the owning layout reports it is
        // open.
        if (this.itemListener != null && this.mLayout.isOpen()) {
            SwipeItemListener swipeItemListener = this.itemListener;
            SwipeMenu swipeMenu = this.menu;
            int id = v.getId();
            boolean flag = false;
            // itemListener is the adapter itself, cast to MenuAdapter to reach the list's listener
            // and its opened layout.
            SwipeMenuListView.MenuAdapter menuAdapter = (SwipeMenuListView.MenuAdapter) swipeItemListener;
            SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener = menuAdapter.listView.onMenuItemClickListener;
            if (onMenuItemClickListener != null) {
                flag = onMenuItemClickListener.onMenuItemClick(this.position, this.rightSide, swipeMenu, (this.rightSide ? swipeMenu.rightItems : swipeMenu.leftItems).get(id));
            }
            SwipeMenuLayout swipeMenuLayout = menuAdapter.listView.openedLayout;
            // The listener returns true to keep the menu open; otherwise, or with no listener, the
            // list's open layout is closed.
            if (swipeMenuLayout != null && !flag) {
                swipeMenuLayout.closeMenu();
            }
        }
    }
}
