/*
 * Stand-in part of the open-source pull-to-refresh layout TwinklingRefreshLayout (served by no
 * Maven registry), under the package and name the app's code uses: once the footer is back, it no
 * longer stands open; finished is true when a load has ended. See
 * com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout.
 */
package app.refresh.touch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class FooterBackEndListener extends AnimatorListenerAdapter {
    public final RefreshAnimator animator;
    public final boolean finished;

    public FooterBackEndListener(RefreshAnimator animator, boolean finished) {
        this.animator = animator;
        this.finished = finished;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        TwinklingRefreshLayout layout = animator.coprocessor.this$0;
        layout.m = false;
        animator.footerHiding = false;
        if (finished) {
            layout.o = false;
            animator.coprocessor.d = false;
        }
    }
}
