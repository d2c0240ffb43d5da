/*
 * Gives a dragged row's root view its selected background color while ItemTouchHelper holds it,
 * puts its normal color back when the gesture ends, and leaves movement and listener handling to
 * DragCallback.
 */
package app.recycler;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 使用背景色作为按住状态的代表背景。
 */
public class BackgroundDragCallback extends DragCallback {

    public BackgroundDragCallback(DragCallback.DragListener listener) {
        super(listener);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        CommonViewHolder holder = (CommonViewHolder) viewHolder;
        // Only holders flagged as selected are recolored; the null check guards the cast result
        // before any field is read.
        if (holder != null && holder.selected) {
            holder.rootView.setBackgroundColor(holder.normalBgColor);
        }
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int i) {
        CommonViewHolder holder = (CommonViewHolder) viewHolder;
        if (holder != null && holder.selected) {
            // Only a drag or swipe state applies the selected color; the idle state is skipped
            // here because clearView restores the normal color when the interaction finishes.
            if (i != ItemTouchHelper.ACTION_STATE_IDLE) {
                holder.rootView.setBackgroundColor(holder.selectedBgColor);
            }
        }
        super.onSelectedChanged(viewHolder, i);
    }

}
