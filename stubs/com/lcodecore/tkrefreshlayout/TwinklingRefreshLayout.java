/*
 * Stand-in for the open-source pull-to-refresh layout TwinklingRefreshLayout
 * (com.lcodecore.tkrefreshlayout, served by no Maven registry), with only the members the app's
 * code uses, under the short names that code uses. It works: the first child is the content; a
 * header frame above it grows while the content is pulled down from its top, and a release past
 * the head height c starts a refresh (the header view's animation, then q1.onRefresh) until
 * C.h() finishes it and the header goes back. The touch handling is the app's own
 * app.refresh.touch.RefreshTouchHandler, looked up by name so that this stand-in compiles while
 * that class is still out of the build (without it the layout only passes touches on);
 * app.refresh.touch.RefreshAnimator and the listeners beside it in stubs/ move header and footer.
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import app.refresh.touch.RefreshAnimator;
import app.refresh.touch.TouchListener;
import lib.refresh.RefreshListener;

public class TwinklingRefreshLayout extends FrameLayout {
    /** Largest height the header reaches while pulled (px). */
    public float a;
    /** Largest height the footer reaches while pulled (px). */
    public float b_4;
    /** Header height a release must reach to start the refresh (px). */
    public float c;
    /** Footer height a release must reach to start loading more (px). */
    public float j;
    /** The content: the first child. */
    public View e;
    /** The header frame (holds the header view) and the footer frame. */
    public FrameLayout f;
    public FrameLayout k;
    /** The header / the footer stands open for a refresh / a load. */
    public boolean l;
    public boolean m;
    /** A refresh / a load is running. */
    public boolean n;
    public boolean o;
    /** Loading more is on (off unless turned on with l(true)) / refreshing is on. */
    public boolean p = false;
    public boolean q = true;
    /** Header / footer shown when over-scrolling without refresh or load. */
    public boolean r;
    public boolean s;
    /** Pure over-scroll mode: header and footer stay hidden. */
    public boolean t;
    /** Floating refresh: the content stays in place while the header opens. */
    public boolean v;
    /** Pulling past the top or bottom is allowed with refresh and load off. */
    public boolean w;
    /** Keep the header and footer views after a refresh or load until the next touch. */
    public boolean x;
    /** Touch slop (px). */
    public int B;
    /** State shared by the touch handler and the animator. */
    public final b_2 C;
    /** Told when a pull starts a refresh or a load. */
    public RefreshListener q1;
    /** The header view, set with m(...). */
    public b.h.a.b_2 headerView;

    private final TouchListener processor;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private MotionEvent downEvent;
    private float lastX;
    private float lastY;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The library reads these heights and its flags from tr_ XML attributes; here attrs reach
        // only FrameLayout, so they keep these fixed values.
        a = dp(120);
        b_4 = dp(120);
        c = dp(80);
        j = dp(60);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        B = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        C = new b_2(this);
        processor = createProcessor(C);
        f = new FrameLayout(context);
        k = new FrameLayout(context);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static TouchListener createProcessor(b_2 coprocessor) {
        try {
            return (TouchListener) Class.forName("app.refresh.touch.RefreshTouchHandler")
                    .getConstructor(b_2.class).newInstance(coprocessor);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        e = getChildAt(0);
        addView(f, new LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.TOP));
        addView(k, new LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.BOTTOM));
    }

    /** Sets the header view. */
    public void m(b.h.a.b_2 header) {
        headerView = header;
        f.removeAllViews();
        f.addView(header.c());
    }

    /** Turns loading more on or off. */
    public void l(boolean enable) {
        p = enable;
    }

    /** Hands the event to the normal view dispatch (the content and its children). */
    public static boolean j(TwinklingRefreshLayout layout, MotionEvent event) {
        return layout.dispatchToChildren(event);
    }

    private boolean dispatchToChildren(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (processor == null) {
            return super.dispatchTouchEvent(event);
        }
        boolean consumed = processor.dispatchTouchEvent(event);
        detectGesture(event);
        return consumed;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return (processor != null && processor.onInterceptTouch(event)) || super.onInterceptTouchEvent(event);
    }

    /** Tells the touch handler of down, scroll, fling and release. */
    private void detectGesture(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (downEvent != null) {
                    downEvent.recycle();
                }
                downEvent = MotionEvent.obtain(event);
                lastX = event.getX();
                lastY = event.getY();
                processor.onDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (downEvent != null) {
                    processor.onScrolled(downEvent, event, lastX - event.getX(), lastY - event.getY());
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean flung = false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && downEvent != null) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocityX = velocityTracker.getXVelocity();
                    float velocityY = velocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > minFlingVelocity || Math.abs(velocityX) > minFlingVelocity) {
                        // A fling takes over the release only when it sends an open header or
                        // footer back.
                        flung = l || m;
                        processor.onFling(downEvent, event, event.getX() - downEvent.getX(),
                                event.getY() - downEvent.getY(), velocityX, velocityY);
                    }
                }
                processor.onRelease(event, flung);
                processor.onUpEvent(event);
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
    }

    /** Tells the header view its animation has ended: the header then goes back. */
    public static class a implements b.h.a.c_2 {
        private final TwinklingRefreshLayout layout;

        public a(TwinklingRefreshLayout layout) {
            this.layout = layout;
        }

        @Override
        public void a() {
            layout.C.a.animateHeaderBack(true);
        }
    }

    /** State shared by the touch handler and the animator, and the pull callbacks. */
    public static class b_2 {
        /** The animator of header and footer. */
        public final RefreshAnimator a;
        /** Direction of the current drag: 0 pulls the header down, 1 pulls the footer up. */
        public int b;
        /** The refresh / the load is finishing: the header / footer is on its way back. */
        public boolean c;
        public boolean d;
        /** The layout. */
        public final TwinklingRefreshLayout this$0;

        public b_2(TwinklingRefreshLayout layout) {
            this.this$0 = layout;
            this.a = new RefreshAnimator(this);
        }

        /** Hands a made-up event (a cancel, a fresh down) to the normal view dispatch. */
        public boolean a(MotionEvent event) {
            return this$0.dispatchToChildren(event);
        }

        /** The header is being pulled open; fraction is its height over the head height. */
        public void c(TwinklingRefreshLayout layout, float fraction) {
            if (layout.headerView != null) {
                layout.headerView.b(fraction, layout.a, layout.c);
            }
        }

        /** The footer is being pulled open (the stand-in has no footer view to tell). */
        public void f(TwinklingRefreshLayout layout, float fraction) {
        }

        /** The header stands open: the refresh starts. */
        public void onRefresh() {
            TwinklingRefreshLayout layout = this$0;
            if (layout.headerView != null) {
                layout.headerView.a(layout.a, layout.c);
            }
            if (layout.q1 != null) {
                layout.q1.onRefresh(layout);
            }
        }

        /** The footer stands open: loading more starts. */
        public void onLoadMore() {
            if (this$0.q1 != null) {
                this$0.q1.onLoadMore(this$0);
            }
        }

        /** Finishes a running refresh: the header view ends its animation, then the header goes back. */
        public void h() {
            TwinklingRefreshLayout layout = this$0;
            if (!layout.n) {
                return;
            }
            c = true;
            if (layout.headerView != null) {
                layout.headerView.e(new TwinklingRefreshLayout.a(layout));
            } else {
                a.animateHeaderBack(true);
            }
        }
    }
}
