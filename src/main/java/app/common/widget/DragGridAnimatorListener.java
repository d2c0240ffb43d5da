/*
 * Tracks one view's animation on a drag grid: it raises the grid's viewAnimating flag at start and
 * clears it at end, calling DragGridView.onAnimatingChanged after each change; at end it also
 * hands the animated view to onViewAnimationEnd.
 */
package app.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.prirarix.whistle.common.widget.DragGridView;

public class DragGridAnimatorListener extends AnimatorListenerAdapter {
    public final DragGridView gridView;
    public final View animatedView;

    public DragGridAnimatorListener(DragGridView dragGridView, View view) {
        gridView = dragGridView;
        animatedView = view;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The flag is written before the notify call so onAnimatingChanged reads the new value.
        gridView.viewAnimating = false;
        DragGridView.onAnimatingChanged(gridView);
        gridView.onViewAnimationEnd(this.animatedView);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        gridView.viewAnimating = true;
        DragGridView.onAnimatingChanged(gridView);
    }
}
