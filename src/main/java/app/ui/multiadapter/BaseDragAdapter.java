/*
 * A single-layout adapter on top of MultiItemAdapter. It registers one ItemBinder, added first and
 * so given view type 0, that accepts every item, inflates layoutId and forwards binding to the
 * subclass's bindView.
 */
package app.ui.multiadapter;

import android.content.Context;
import android.view.LayoutInflater;

import app.recycler.CommonViewHolder;
import app.ui.multiadapter.delegate.ItemBinder;

import java.util.List;

public abstract class BaseDragAdapter<T> extends MultiItemAdapter<T> {

    public Context context;

    public BaseDragAdapter(Context context, final int layoutId, List<T> list) {
        super(context, list);

        this.context = context;
        LayoutInflater.from(context);
        addItemViewDelegate(new ItemBinder<T>() {
            @Override
            public int getLayoutId() {
                return layoutId;
            }

            @Override
            public boolean matches(T item, int postion) {
                return true;
            }

            @Override
            public void onBind(CommonViewHolder CommonViewHolder, T item, int position) {
                BaseDragAdapter.this.bindView(CommonViewHolder, item, position);
            }
        });
    }

    /**
     * Receives the same holder, item and position that MultiItemAdapter passes to the binder.
     */
    abstract public void bindView(CommonViewHolder holder, T item, int position);
}
