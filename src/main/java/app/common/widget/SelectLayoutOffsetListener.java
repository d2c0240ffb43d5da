/*
 * Moves a single-select layout's cursor on each animator frame, linearly in the animated progress.
 */
package app.common.widget;

import android.animation.ValueAnimator;

import com.prirarix.whistle.common.widget.SingleSelectLayout;

public class SelectLayoutOffsetListener implements ValueAnimator.AnimatorUpdateListener {
    public final SingleSelectLayout layout;
    public final float offset;
    public final float scale;

    public SelectLayoutOffsetListener(SingleSelectLayout singleSelectLayout, float offset, float scale) {
        layout = singleSelectLayout;
        this.offset = offset;
        this.scale = scale;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float progress = (Float) valueAnimator.getAnimatedValue();
        // cursorX is offset plus scale times progress: offset 100, scale 50, progress 0.4 gives
        // 120; postInvalidate then queues a redraw.
        layout.cursorX = scale * progress + offset;
        layout.postInvalidate();
    }
}
