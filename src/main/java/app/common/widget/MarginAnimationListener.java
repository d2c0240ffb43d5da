/*
 * Moves a top view's top margin from an animator's float value in one of three modes chosen by
 * direction and reverse, setting the params back each frame so the change is laid out.
 */
package app.common.widget;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.LinearLayout;

public class MarginAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final int startOffset;
    public final int direction;
    public final int distance;
    public final LinearLayout.LayoutParams topParams;
    public final View topView;
    public final LinearLayout.LayoutParams bottomParams;
    public final View bottomView;
    public final boolean reverse;

    public MarginAnimationListener(NoticePublishState noticePublishState, int offset, int direct, boolean reverse, int distance, LinearLayout.LayoutParams topParams,
                                   View topView, LinearLayout.LayoutParams bottomParams, View bottomView) {
        startOffset = offset;
        this.direction = direct;
        this.reverse = reverse;
        this.distance = distance;
        this.topParams = topParams;
        this.topView = topView;
        this.bottomParams = bottomParams;
        this.bottomView = bottomView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float scale = (Float) valueAnimator.getAnimatedValue();
        int targetMargin;
        // Negative direction goes from 0 to -startOffset as scale runs 0 to 1: startOffset 200 at
        // scale 0.25 gives -50.
        if (direction < 0) {
            targetMargin = (int) (-scale * startOffset);
        } else if (reverse) {
            targetMargin = -(int) (scale * distance);
        } else {
            // Otherwise the view returns from -startOffset to 0: startOffset 200 at scale 0.25
            // gives 50 - 200 = -150.
            targetMargin = (int) (scale * startOffset) - startOffset;
        }
        topParams.setMargins(0, targetMargin, 0, 0);
        topView.setLayoutParams(topParams);
        // The int cast makes this true only for scale from 1.0 up to below 2.0, such as the last
        // frame of a 0-to-1 run; the bottom margins are then cleared and the top view parked at
        // -distance.
        if (direction < 0 && (int) scale == 1) {
            bottomParams.setMargins(0, 0, 0, 0);
            bottomView.setLayoutParams(bottomParams);

            topParams.setMargins(0, -distance, 0, 0);
            topView.setLayoutParams(topParams);
        }
    }
}
