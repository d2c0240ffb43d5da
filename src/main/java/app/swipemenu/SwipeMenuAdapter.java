/*
 * Wraps a list adapter so each row is a SwipeMenuLayout holding the wrapped row view plus optional
 * left and right menu views. Every Adapter, ListAdapter and WrapperListAdapter call except getView
 * is forwarded unchanged to the wrapped adapter. getView builds a new layout when no view is
 * recycled, asking the owning list's menuCreator to fill a SwipeMenu. Otherwise it resets the
 * recycled layout and lets the wrapped adapter rebind its content view in place. The code casts
 * itself to SwipeMenuListView.MenuAdapter and the parent to SwipeMenuListView, so it only works as
 * that subclass inside that list.
 */
package app.swipemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.prirarix.whistle.common.widget.swipemenu.SwipeMenu;
import com.prirarix.whistle.common.widget.swipemenu.SwipeMenuLayout;
import com.prirarix.whistle.common.widget.swipemenu.SwipeMenuListView;

public class SwipeMenuAdapter implements WrapperListAdapter, SwipeMenuView.SwipeItemListener, SwipeMenuView.SwipeAdapterHook {
    /**
     * Wrapped adapter that supplies the data, ids, view types and the row content views.
     */
    public ListAdapter adapter;
    public Context context;

    public SwipeMenuAdapter(Context context, ListAdapter adapter) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.adapter.getCount();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return this.adapter.getItem(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return this.adapter.getItemId(position);
    }

    @Override // android.widget.Adapter
    public int getItemViewType(int position) {
        return this.adapter.getItemViewType(position);
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout = null;
        // With no recycled view, the wrapped adapter creates fresh content from a null
        // convertView, and a new layout is built around it.
        if (convertView == null) {
            View contentView = this.adapter.getView(position, convertView, parent);
            // Content without any background is made opaque white.
            if (contentView.getBackground() == null) {
                contentView.setBackgroundColor(contentView.getResources().getColor(android.R.color.white));
            }
            SwipeMenu menu = new SwipeMenu(this.context);
            // A row opts out of menus by setting its content description to DISABLE_SWIPE;
            // menuCreator is then not called for it.
            boolean isSwipeDisable = "DISABLE_SWIPE".equals(contentView.getContentDescription());
            this.adapter.getItemViewType(position);
            if (!isSwipeDisable) {
                // The creator lives on the owning list, reached through the MenuAdapter cast; a
                // null creator leaves the menu as constructed.
                SwipeMenuCreator menuCreator = ((SwipeMenuListView.MenuAdapter) this).listView.menuCreator;
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
            }
            SwipeMenuView menuView = null;
            // Type BOTH gets two menu views sharing one SwipeMenu; RIGHT or LEFT gets only that
            // side, and the other side stays null.
            if (menu.getMenuType() == SwipeMenu.SwipeMenuType.SWIPE_MENU_TYPE_RIGHT || menu.getMenuType() == SwipeMenu.SwipeMenuType.SWIPE_MENU_TYPE_BOTH) {
                menuView = new SwipeMenuView(menu, (SwipeMenuListView) parent, SwipeMenu.SwipeMenuType.SWIPE_MENU_TYPE_RIGHT);
                // Menu views report clicks back to this adapter, which SwipeMenuView.onClick casts
                // to MenuAdapter to reach the list.
                menuView.itemListener = this;
                menuView.adapterHook = this;
            }
            SwipeMenuView menuViewLeft = null;
            if (menu.getMenuType() == SwipeMenu.SwipeMenuType.SWIPE_MENU_TYPE_LEFT || menu.getMenuType() == SwipeMenu.SwipeMenuType.SWIPE_MENU_TYPE_BOTH) {
                menuViewLeft = new SwipeMenuView(menu, (SwipeMenuListView) parent, SwipeMenu.SwipeMenuType.SWIPE_MENU_TYPE_LEFT);
                menuViewLeft.itemListener = this;
                menuViewLeft.adapterHook = this;
            }
            SwipeMenuListView parentList = (SwipeMenuListView) parent;
            layout = new SwipeMenuLayout(contentView, menuViewLeft, menuView, null, null);
            // swipeEnabled is copied from the list on every call, so a change on the list applies
            // as rows are built or recycled.
            if (((SwipeMenuListView.MenuAdapter) this).listView.swipeEnabled) {
                layout.swipeEnabled = true;
            } else {
                layout.swipeEnabled = false;
            }
            layout.stateListener = null;
            // Menu views record the row position so that a menu click can report which row it
            // belongs to.
            if (layout.rightMenuView != null) {
                layout.rightMenuView.position = position;
            }
            if (layout.leftMenuView != null) {
                layout.leftMenuView.position = position;
            }
        } else if (((SwipeMenuListView.MenuAdapter) this).listView.swipeEnabled) {
            // convertView must be a SwipeMenuLayout made by this method. Its menu views are not
            // rebuilt, so a recycled row keeps the menu created for the row it was first made for.
            // Only the positions and the swipe flag change.
            SwipeMenuLayout recycled = (SwipeMenuLayout) convertView;
            recycled.swipeEnabled = true;
            recycled.stateListener = null;
            recycled.reset();
            if (recycled.rightMenuView != null) {
                recycled.rightMenuView.position = position;
            }
            if (recycled.leftMenuView != null) {
                recycled.leftMenuView.position = position;
            }
            // The wrapped adapter's returned view is ignored, so it must rebind the given content
            // view rather than create a new one.
            this.adapter.getView(position, recycled.contentView, parent);
            layout = recycled;
        } else {
            // Same as the branch above except that swiping is disabled.
            SwipeMenuLayout recycled = (SwipeMenuLayout) convertView;
            recycled.swipeEnabled = false;
            recycled.stateListener = null;
            recycled.reset();
            if (recycled.rightMenuView != null) {
                recycled.rightMenuView.position = position;
            }
            if (recycled.leftMenuView != null) {
                recycled.leftMenuView.position = position;
            }
            this.adapter.getView(position, recycled.contentView, parent);
            layout = recycled;
        }
        return layout;
    }

    @Override // android.widget.Adapter
    public int getViewTypeCount() {
        return this.adapter.getViewTypeCount();
    }

    @Override // android.widget.Adapter
    public boolean hasStableIds() {
        return this.adapter.hasStableIds();
    }

    @Override // android.widget.Adapter
    public boolean isEmpty() {
        return this.adapter.isEmpty();
    }

    @Override // android.widget.Adapter
    public void registerDataSetObserver(DataSetObserver observer) {
        this.adapter.registerDataSetObserver(observer);
    }

    @Override // android.widget.Adapter
    public void unregisterDataSetObserver(DataSetObserver observer) {
        this.adapter.unregisterDataSetObserver(observer);
    }

    @Override // android.widget.ListAdapter
    public boolean areAllItemsEnabled() {
        return this.adapter.areAllItemsEnabled();
    }

    @Override // android.widget.ListAdapter
    public boolean isEnabled(int position) {
        return this.adapter.isEnabled(position);
    }

    @Override // android.widget.WrapperListAdapter
    public ListAdapter getWrappedAdapter() {
        return this.adapter;
    }
}
