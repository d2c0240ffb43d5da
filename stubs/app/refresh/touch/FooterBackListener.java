/*
 * Stand-in part of the open-source pull-to-refresh layout TwinklingRefreshLayout (served by no
 * Maven registry), under the package and name the app's code uses: applies the footer height
 * while the footer goes back. See com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout.
 */
package app.refresh.touch;

import android.animation.ValueAnimator;

public class FooterBackListener implements ValueAnimator.AnimatorUpdateListener {
    public final RefreshAnimator animator;

    public FooterBackListener(RefreshAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        animator.setFooterHeight((Integer) animation.getAnimatedValue());
    }
}
