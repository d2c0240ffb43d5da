/*
 * Stand-in part of the open-source pull-to-refresh layout TwinklingRefreshLayout (served by no
 * Maven registry), under the package and name the app's code uses: a fling has sent the open
 * header back; unless the layout keeps its views (x), the running refresh is dropped. See
 * com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout.
 */
package app.refresh.touch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class HeaderFlingListener extends AnimatorListenerAdapter {
    public final RefreshAnimator animator;

    public HeaderFlingListener(RefreshAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        TwinklingRefreshLayout layout = animator.coprocessor.this$0;
        animator.headerFlinging = false;
        layout.l = false;
        if (!layout.x) {
            layout.n = false;
            animator.coprocessor.c = false;
            if (layout.headerView != null) {
                layout.headerView.reset();
            }
        }
    }
}
