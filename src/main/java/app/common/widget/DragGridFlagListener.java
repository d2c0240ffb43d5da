/*
 * Works like DragGridAnimatorListener but for the grid-wide gridAnimating flag: set at animation
 * start, cleared at end, each change followed by DragGridView.onAnimatingChanged so the grid sees
 * the updated flag.
 */
package app.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.prirarix.whistle.common.widget.DragGridView;

public class DragGridFlagListener extends AnimatorListenerAdapter {
    public final DragGridView gridView;

    public DragGridFlagListener(DragGridView dragGridView) {
        gridView = dragGridView;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        gridView.gridAnimating = false;
        DragGridView.onAnimatingChanged(gridView);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        gridView.gridAnimating = true;
        DragGridView.onAnimatingChanged(gridView);
    }
}
