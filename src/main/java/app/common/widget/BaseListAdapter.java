/*
 * Serves rows from a caller-supplied List: the count and items are read straight from that list,
 * and subclasses build the row views with the inflater made from the context.
 */
package app.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    public Context context;
    public List<T> items;
    public LayoutInflater inflater;

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when rows before it are added or removed.
        return position;
    }

}
