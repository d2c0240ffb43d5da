/*
 * Base for notice list fragments nested in MyNoticeFragment; it attaches a touch listener that
 * drives the parent's collapsing title. An upward drag of more than 16 dp starts a 150 ms
 * SlideAnimation on titleContainer, and a downward drag of more than 10 dp calls animateRootView.
 * The parent's animationIdle flag picks which of the two is checked, while isAnimating, kept by
 * RefreshAnimationListener, blocks both during the slide. The listener never consumes events, so
 * the list still scrolls.
 */
package app.notice.listener;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;

import com.prirarix.whistle.common.widget.FanrRefreshListView;

import app.common.base.LoadingFragment;
import app.common.widget.SlideAnimation;
import app.util.ViewUtils;

public abstract class RefreshableNoticeFragment extends LoadingFragment {
    public static final int DEFAULT_STATE = 0;
    public FanrRefreshListView refreshListView;

    public void setupScrollListeners(final ListView listView) {
        // Both listeners are attached only when the parent is a MyNoticeFragment at setup time.
        if (getParentFragment() instanceof MyNoticeFragment) {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView absListView, int i, int i2, int i3) {
                }

                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                }
            });
            listView.setOnTouchListener(new View.OnTouchListener() {
                // Y of the last ACTION_DOWN, the start point for measuring drag distance.
                private float downY;

                {
                    this.downY = 0.0f;
                }

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // The parent is checked again on each event, so the cast below happens only
                    // while it is still a MyNoticeFragment.
                    if (!(RefreshableNoticeFragment.this.getParentFragment() instanceof MyNoticeFragment)) {
                        return false;
                    }
                    MyNoticeFragment myNoticeFragment = (MyNoticeFragment) RefreshableNoticeFragment.this.getParentFragment();
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        this.downY = motionEvent.getY();
                    } else if (!myNoticeFragment.isAnimating) {
                        float y;
                        if (myNoticeFragment.animationIdle) {
                            // Lets parent views intercept this gesture again.
                            listView.requestDisallowInterceptTouchEvent(false);
                            // No slide happens when the whole list is on screen, meaning the first
                            // visible position is 0 and the last is the final adapter item;
                            // getAdapter must be non-null here.
                            if (listView.getFirstVisiblePosition() != 0 || listView.getLastVisiblePosition() != listView.getAdapter().getCount() - 1) {
                                // Positive when the finger moved up; for example, down at 300 and
                                // now at 250 gives 50 px.
                                y = this.downY - motionEvent.getY();
                                RefreshableNoticeFragment refreshableNoticeFragment = RefreshableNoticeFragment.this;
                                int i = RefreshableNoticeFragment.DEFAULT_STATE;
                                // If ViewUtils.dpToPx turns 16 dp into 32 px, the 50 px drag above
                                // starts the slide.
                                if (y > ((float) ViewUtils.dpToPx(16.0f, RefreshableNoticeFragment.this.activity))) {
                                    Animation slideAnimation = new SlideAnimation(myNoticeFragment.titleContainer, 0);
                                    slideAnimation.setDuration(150);
                                    slideAnimation.setInterpolator(new DecelerateInterpolator());
                                    // The listener sets isAnimating for the slide and clears
                                    // animationIdle when it ends, switching this handler to the
                                    // pull-down branch.
                                    slideAnimation.setAnimationListener(new RefreshAnimationListener(myNoticeFragment));
                                    myNoticeFragment.titleContainer.startAnimation(slideAnimation);
                                }
                            }
                        } else {
                            // Positive when the finger moved down.
                            y = motionEvent.getY() - this.downY;
                            RefreshableNoticeFragment refreshableNoticeFragment2 = RefreshableNoticeFragment.this;
                            int i2 = RefreshableNoticeFragment.DEFAULT_STATE;
                            // Unlike the upward case, the pull-down has no whole-list check.
                            if (y > ((float) ViewUtils.dpToPx(10.0f, RefreshableNoticeFragment.this.activity))) {
                                myNoticeFragment.animateRootView();
                            }
                        }
                    }
                    // Returning false lets the ListView handle every event too.
                    return false;
                }
            });
        }
    }
}
