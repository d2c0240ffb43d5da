/*
 * Stand-in part of the open-source pull-to-refresh layout TwinklingRefreshLayout (served by no
 * Maven registry), under the package and name the app's code uses: a fling has sent the open
 * footer back; unless the layout keeps its views (x), the running load is dropped. See
 * com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout.
 */
package app.refresh.touch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class FooterFlingListener extends AnimatorListenerAdapter {
    public final RefreshAnimator animator;

    public FooterFlingListener(RefreshAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        TwinklingRefreshLayout layout = animator.coprocessor.this$0;
        animator.footerFlinging = false;
        layout.m = false;
        if (!layout.x) {
            layout.o = false;
            animator.coprocessor.d = false;
        }
    }
}
