/*
 * Scales and fades in the pin view's text paint as the animator advances, then requests a redraw.
 */
package app.common.widget;

import android.animation.ValueAnimator;

import com.prirarix.whistle.common.widget.PinView;

public class PinAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final PinView pinView;

    public PinAnimatorListener(PinView pinView) {
        this.pinView = pinView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values. For example, 0.5 gives half the view's text size
        // and alpha 127.
        float fraction = (Float) animation.getAnimatedValue();

        pinView.textPaint.setTextSize(fraction * pinView.getTextSize());
        pinView.textPaint.setAlpha((int) (fraction * 0xFF));
        pinView.postInvalidate();
    }
}
