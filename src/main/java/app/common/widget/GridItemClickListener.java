/*
 * Debounced click handler for one grid cell: it casts the layout's adapter callback to
 * MenuAdapterCallback and runs the click listener of the fragment's menu item at the position
 * fixed when this listener was built.
 */
package app.common.widget;

import android.view.View;

import app.appcenter.listener.DebouncedClickListener;
import app.mainpage.ui.MenuAdapterCallback;

import com.prirarix.whistle.common.widget.GridAdapterLayout;

public class GridItemClickListener extends DebouncedClickListener {
    public final GridAdapterLayout layout;
    public final int position;

    public GridItemClickListener(GridAdapterLayout gridAdapterLayout, int index) {
        layout = gridAdapterLayout;
        position = index;
    }

    @Override
    public void onClickAction(View view) {
        ((MenuAdapterCallback) layout.adapterCallback).fragment.menuItems.get(position).onClickListener.onClick(view);
    }
}
