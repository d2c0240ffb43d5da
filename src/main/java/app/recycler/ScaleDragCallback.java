/*
 * Adds a scale animation to drag handling. When the selected state is 2, the row grows to one and
 * a half times its size over 300 ms, and when the row is released in clearView it shrinks back to
 * normal over the same time. Both overrides start their animation first and then hand control to
 * DragCallback, so its own behavior still runs.
 */
package app.recycler;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import androidx.recyclerview.widget.RecyclerView;

public class ScaleDragCallback extends DragCallback {

    public ScaleDragCallback(DragCallback.DragListener listener) {
        super(listener);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The explicit start value of 1.5 is used whatever the current scale is, so a row released
        // mid-grow jumps to 1.5 before it shrinks.
        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleX", 1.5F, 1.0F);
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleY", 1.5F, 1.0F);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300L);
        set.playTogether(scaleX, scaleY);
        set.start();
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int i) {
        // Only state 2 starts the grow animation; every state still reaches the superclass below.
        if (i == 2) {
            final ObjectAnimator scaleX = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleX", 1.0F, 1.5F);
            final ObjectAnimator scaleY = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleY", 1.0F, 1.5F);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(300L);
            set.playTogether(scaleX, scaleY);
            set.start();
        }
        super.onSelectedChanged(viewHolder, i);
    }
}
