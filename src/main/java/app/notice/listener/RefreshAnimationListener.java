/*
 * Tracks the title slide for MyNoticeFragment: isAnimating blocks the list's drag handling while
 * the slide runs, and clearing animationIdle at the end sends the next drag to the pull-down
 * check.
 */
package app.notice.listener;

import android.view.animation.Animation;

public class RefreshAnimationListener implements Animation.AnimationListener {
    public final MyNoticeFragment fragment;

    public RefreshAnimationListener(MyNoticeFragment myNoticeFragment) {
        this.fragment = myNoticeFragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.fragment.isAnimating = false;
        this.fragment.animationIdle = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.fragment.isAnimating = true;
    }
}
