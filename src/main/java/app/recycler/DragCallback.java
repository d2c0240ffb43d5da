/*
 * Turns ItemTouchHelper gestures into DragListener callbacks that carry adapter positions.
 * Movement directions are chosen from the RecyclerView's layout manager on each query. Long-press
 * dragging depends on the mutable dragEnabled flag, and swiping by touch is turned off through
 * isItemViewSwipeEnabled.
 */
package app.recycler;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class DragCallback extends ItemTouchHelper.Callback {

    /**
     * 是否允许长按进入拖拽
     */
    public boolean dragEnabled = false;

    /**
     * May be null; then every move is refused and swipes are ignored.
     */
    public DragListener listener;

    public DragCallback(DragListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;
        int swipeFlags = 0;

        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // Grids are tested first because GridLayoutManager is itself a LinearLayoutManager; grid
        // items drag in all four directions and keep swipe flags at 0.
        if (layoutManager instanceof GridLayoutManager || layoutManager instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        else if (layoutManager instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            // Dragging follows the list axis and swiping crosses it, e.g. VERTICAL gives drag
            // UP|DOWN and swipe LEFT|RIGHT.
            switch (orientation) {
                case LinearLayoutManager.HORIZONTAL:
                    dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    break;
                case LinearLayoutManager.VERTICAL:
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    break;
                // Any other orientation leaves both flags at 0, as does a null or other layout
                // manager, so the item cannot move.
                default:
                    break;
            }
        }

        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
        // The listener's answer is returned as is; true lets ItemTouchHelper treat the item as
        // moved from the first holder's adapter position to the second's.
        return listener != null && listener.onMove(viewHolder.getAdapterPosition(), viewHolder1.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        if (listener != null) {
            // The swiped item's current adapter position is passed to the listener.
            listener.onSwipedAt(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    public interface DragListener {
        boolean onMove(int fromPosition, int toPosition);

        void onSwipedAt(int position);
    }
}
