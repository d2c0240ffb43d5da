package app.common.widget.wheel.adapter;

import android.content.Context;

import app.wheel.scroll.adapter.AbstractWheelTextAdapter;

/**
 * A spinner wheel over an array of items, each shown by its toString().
 */
public class StringWheelAdapter<T> extends AbstractWheelTextAdapter {
    public T[] items;

    public StringWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= items.length) {
            // An out-of-range index shows no text instead of throwing.
            return null;
        }
        T item = items[index];
        // Text items keep their styling; others go through String.valueOf, so a null item shows as
        // "null".
        return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
    }

    /** Index of the item, or 0 when it is not there. */
    public int indexOf(T item) {
        for (int i = 0; i < items.length; i++) {
            // Matches by equals, null items included.
            if (items[i] == null ? item == null : items[i].equals(item)) {
                return i;
            }
        }
        return 0;
    }
}
