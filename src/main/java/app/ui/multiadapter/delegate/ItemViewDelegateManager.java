/*
 * Holds the item binders, keyed by their view type.
 */
package app.ui.multiadapter.delegate;

import androidx.collection.SparseArrayCompat;

public class ItemViewDelegateManager<T> {
    public SparseArrayCompat<ItemBinder<T>> binders = new SparseArrayCompat<>();

}
