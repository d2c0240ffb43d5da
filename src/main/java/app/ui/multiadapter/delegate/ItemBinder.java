/*
 * Decides which items it handles, supplies their layout and binds them.
 */
package app.ui.multiadapter.delegate;

import app.recycler.CommonViewHolder;

public interface ItemBinder<T> {

    boolean matches(T item, int position);

    int getLayoutId();

    void onBind(CommonViewHolder CommonViewHolder, T item, int position);
}
