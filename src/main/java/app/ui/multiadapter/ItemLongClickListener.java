/*
 * Long-press handler attached to every MultiItemAdapter row.
 */
package app.ui.multiadapter;

import android.view.View;

import app.recycler.CommonViewHolder;

import java.util.Objects;

public class ItemLongClickListener implements View.OnLongClickListener {

    public final MultiItemAdapter adapter;
    public final CommonViewHolder holder;

    public ItemLongClickListener(MultiItemAdapter adapter, CommonViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.itemClickCallback != null) {
            holder.getAdapterPosition();
            Objects.requireNonNull(adapter.itemClickCallback);
        }
        // Returning false leaves the long press unconsumed, so the view still delivers its normal
        // click when the finger lifts.
        return false;
    }
}
