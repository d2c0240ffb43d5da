/*
 * Base of the wheel adapters: subclasses supply the item count and the text at each index, and the
 * base keeps observers in the order they registered so notifyDataChanged can call onChanged on
 * each.
 */
package app.wheel.scroll.adapter;

import android.content.Context;
import android.database.DataSetObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Items of a spinner wheel as texts; wheels listen for changes through notifyDataChanged().
 */
public abstract class AbstractWheelTextAdapter {
    public Context context;
    public List<DataSetObserver> observers = new LinkedList<DataSetObserver>();

    public AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);

    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    /**
     * Walks the live list, so registering or unregistering an observer from inside onChanged
     * throws ConcurrentModificationException.
     */
    public void notifyDataChanged() {
        for (DataSetObserver observer : observers) {
            observer.onChanged();
        }
    }
}
