/*
 * Stand-in part of the open-source pull-to-refresh layout TwinklingRefreshLayout (served by no
 * Maven registry): the animator that opens and closes the header and footer, under the package
 * and names the app's code uses (app.refresh.touch.RefreshTouchHandler calls it). See
 * com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout.
 */
package app.refresh.touch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class RefreshAnimator {
    public final TwinklingRefreshLayout.b_2 coprocessor;
    /** Slows a pull down as it gets longer. */
    public final DecelerateInterpolator interpolator = new DecelerateInterpolator(8.0F);
    /** The header / footer is hidden by moving it rather than by its height. */
    public boolean headerHiding;
    public boolean footerHiding;
    /** A fling is sending the header / footer back. */
    public boolean headerFlinging;
    public boolean footerFlinging;

    /** Applies an animated header height. */
    public final ValueAnimator.AnimatorUpdateListener headerUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int height = (Integer) animation.getAnimatedValue();
            setHeaderHeight(height);
            TwinklingRefreshLayout layout = coprocessor.this$0;
            if (!layout.n && layout.headerView != null) {
                layout.headerView.d(height / layout.c, layout.a, layout.c);
            }
        }
    };

    /** Applies an animated footer height. */
    public final ValueAnimator.AnimatorUpdateListener footerUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            setFooterHeight((Integer) animation.getAnimatedValue());
        }
    };

    public RefreshAnimator(TwinklingRefreshLayout.b_2 coprocessor) {
        this.coprocessor = coprocessor;
    }

    public int getHeaderHeight() {
        return coprocessor.this$0.f.getLayoutParams().height;
    }

    public int getFooterHeight() {
        return coprocessor.this$0.k.getLayoutParams().height;
    }

    /** Opens the header to this height; the content moves down with it unless the refresh floats. */
    public void setHeaderHeight(int height) {
        TwinklingRefreshLayout layout = coprocessor.this$0;
        layout.f.setTranslationY(0.0F);
        layout.f.getLayoutParams().height = height;
        layout.f.requestLayout();
        if (!layout.v) {
            layout.e.setTranslationY(height);
        }
    }

    /** Opens the footer to this height; the content moves up with it. */
    public void setFooterHeight(int height) {
        TwinklingRefreshLayout layout = coprocessor.this$0;
        layout.k.setTranslationY(0.0F);
        layout.k.getLayoutParams().height = height;
        layout.k.requestLayout();
        layout.e.setTranslationY(-height);
    }

    /** Brings the header to the head height and starts the refresh there. */
    public void animateHeaderToRefresh() {
        final TwinklingRefreshLayout layout = coprocessor.this$0;
        animate(getHeaderHeight(), (int) layout.c, headerUpdateListener, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                layout.l = true;
                if (!layout.n) {
                    layout.n = true;
                    coprocessor.onRefresh();
                }
            }
        });
    }

    /** Closes the header; finished is true when a refresh has ended. */
    public void animateHeaderBack(final boolean finished) {
        final TwinklingRefreshLayout layout = coprocessor.this$0;
        animate(getHeaderHeight(), 0, headerUpdateListener, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                layout.l = false;
                headerHiding = false;
                if (finished) {
                    layout.n = false;
                    coprocessor.c = false;
                    if (layout.headerView != null) {
                        layout.headerView.reset();
                    }
                }
            }
        });
    }

    /** Brings the footer to the bottom height and starts loading more there. */
    public void animateFooterToLoad() {
        final TwinklingRefreshLayout layout = coprocessor.this$0;
        animate(getFooterHeight(), (int) layout.j, footerUpdateListener, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                layout.m = true;
                if (!layout.o) {
                    layout.o = true;
                    coprocessor.onLoadMore();
                }
            }
        });
    }

    /** Animates a height from start to end, one millisecond per pixel. */
    public void animate(int start, int end, ValueAnimator.AnimatorUpdateListener updateListener,
                        Animator.AnimatorListener endListener) {
        animateByTime(start, end, Math.abs(start - end), updateListener, endListener);
    }

    /** Animates a height from start to end in the given milliseconds. */
    public void animateByTime(int start, int end, long duration,
                              ValueAnimator.AnimatorUpdateListener updateListener,
                              Animator.AnimatorListener endListener) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(updateListener);
        animator.addListener(endListener);
        animator.setDuration(duration);
        animator.start();
    }
}
