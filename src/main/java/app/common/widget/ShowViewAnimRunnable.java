/*
 * Slides a view up into place: it makes the view visible, then animates its translationY from 600
 * down to 0.
 */
package app.common.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

public class ShowViewAnimRunnable implements Runnable {
    public final View view;
    
    /**
     * The parent window is accepted but not kept.
     */
    public ShowViewAnimRunnable(CenterMoreWindow parent, View view) {
    	this.view = view;
	}

	@Override
	public void run() {

        float translationY = 600;
        
        // The view is made visible before the animator starts, so the slide is seen from its first
        // frame.
        this.view.setVisibility(View.VISIBLE);
        ValueAnimator animator = ObjectAnimator.ofFloat(this.view,
            "translationY", translationY, 0);
        // The animation lasts 300 ms, and the evaluator's own duration field is set separately to
        // 150.
        animator.setDuration(300);
        FloatEvaluator evaluator = new FloatEvaluator();
        evaluator.duration = 150f;
        animator.setEvaluator(evaluator);
        animator.start();
	}
}
