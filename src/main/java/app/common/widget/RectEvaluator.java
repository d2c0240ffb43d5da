/*
 * Animator evaluator for Rect values that interpolates each edge linearly between start and
 * target, logging the target's left and top on every call; the grid passed to the constructor is
 * not kept.
 */
package app.common.widget;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

import app.util.AppLogger;

import com.prirarix.whistle.common.widget.DragGridView;

public class RectEvaluator implements TypeEvaluator {
    public RectEvaluator(DragGridView dragGridView) {
    }

    @Override
    public Object evaluate(float fraction, Object oValue, Object oValue2) {
        Rect start = (Rect) oValue;
        Rect target = (Rect) oValue2;
        AppLogger.info(DragGridView.TAG, "evaluate l=" + target.left + " t=" + target.top);
        return new Rect(interpolate(start.left, target.left, fraction),
                interpolate(start.top, target.top, fraction),
                interpolate(start.right, target.right, fraction),
                interpolate(start.bottom, target.bottom, fraction));
    }

    public int interpolate(int start, int target, float fraction) {
        // The cast truncates toward zero: 10 to 30 at 0.25 gives 15, and 10 to 7 at 0.5 gives 8.5,
        // which becomes 8.
        return (int) (start + fraction * (target - start));
    }
}
