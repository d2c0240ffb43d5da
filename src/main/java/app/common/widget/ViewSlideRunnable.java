package app.common.widget;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Makes the view visible and slides it up from 600 px below its place over 300 ms.
 */
public class ViewSlideRunnable implements Runnable {
    public final View view;

    public ViewSlideRunnable(SlidingPopup slidingPopup, View view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.VISIBLE);
        // 弹起的动画，直接写死从下向上
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 600, 0);
        animator.setDuration(300);
        FloatEvaluator floatEvaluator = new FloatEvaluator(); // 估值器
        // A custom evaluator (back ease-out, duration 150) shapes the motion instead of a straight line.
        floatEvaluator.duration = 150;
        animator.setEvaluator(floatEvaluator);
        animator.start();
    }
}
