/*
 * Invalidates the drag grid on every animator frame so it redraws with the animated values; it
 * holds no state besides the grid.
 */
package app.common.widget;

import android.animation.ValueAnimator;

import com.prirarix.whistle.common.widget.DragGridView;

public class DragGridRedrawListener implements ValueAnimator.AnimatorUpdateListener {
    public final DragGridView gridView;

    public DragGridRedrawListener(DragGridView dragGridView) {
        gridView = dragGridView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        gridView.invalidate();
    }
}
