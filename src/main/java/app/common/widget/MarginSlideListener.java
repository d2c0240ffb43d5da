/*
 * Sets a view's top margin from an animator's progress each frame, choosing the motion by the sign
 * of the start offset.
 */
package app.common.widget;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.LinearLayout;

public class MarginSlideListener implements ValueAnimator.AnimatorUpdateListener {
    public final int startValue;
    public final int distance;
    public final LinearLayout.LayoutParams params;
    public final View view;

    public MarginSlideListener(NoticePublishState noticePublishState, int offset, int distInput, LinearLayout.LayoutParams layoutParams, View view) {
        startValue = offset;
        this.distance = distInput;
        params = layoutParams;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float progress = (Float) valueAnimator.getAnimatedValue();
        int offset;
        // A start offset of 0 or more slides from 0 to -distance: distance 300 at progress 0.5
        // gives -150.
        if (startValue >= 0) {
            offset = (int) (-progress * distance);
        } else {
            offset = (int) ((1.0F - progress) * startValue);
        }
        params.setMargins(0, offset, 0, 0);
        view.setLayoutParams(params);
    }
}
