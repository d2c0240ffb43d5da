/*
 * Moves a view vertically on each animation frame by the animator's current value times a fixed
 * pixel offset.
 */
package app.notice.listener;

import android.animation.ValueAnimator;
import android.view.View;

import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

public class TranslationAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final NoticeDetailActivity activity;

    public final View view;
    public final int offset;

    public TranslationAnimatorListener(NoticeDetailActivity activity,
                                       View view, int offset) {
        this.activity = activity;
        this.view = view;
        this.offset = offset;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, such as one built with ValueAnimator.ofFloat, or
        // this cast fails; offset 200 at value 0.25 gives a translation of 50 px.
        float fraction = (Float)animation.getAnimatedValue();
        view.setTranslationY(offset * fraction);
    }

}
