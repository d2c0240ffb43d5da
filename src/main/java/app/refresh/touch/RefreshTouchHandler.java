/*
 * Turns vertical drags into header or footer pulls on a TwinklingRefreshLayout, working through
 * the coprocessor and its RefreshAnimator in coprocessor.a. dispatchTouchEvent sees every event.
 * It resets state on DOWN and, on MOVE, decides whether a drag starts. While dragging it resizes
 * the header or footer itself and consumes the events; otherwise it forwards them to
 * TwinklingRefreshLayout.j. UP or CANCEL of a drag only records refreshPending or loadPending. A
 * later onRelease call acts on those flags and clears them. onFling separately animates an open
 * header or footer back to 0.
 */
package app.refresh.touch;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.Objects;

import app.storage.MiscUtilsKt;

/**
 * 在刷新或加载已开启、且Scrollable已滑动到顶或底时，纵向拖拽进入拖拽状态，并先取消子视图的触摸；
 * 在ACTION_UP或ACTION_CANCEL之后，根据拖拽方向触发刷新或加载。
 */
public class RefreshTouchHandler implements TouchListener  {
    /**
     * Drag origin. It is reset to the current point when a drag starts, so pull distance is
     * measured from the drag start, not the press.
     */
    public float downX;
    public float downY;
    /**
     * True from the MOVE that passes the vertical-drag test until the next DOWN, UP or CANCEL.
     */
    public boolean dragging = false;
    /**
     * Set on a drag's UP or CANCEL when coprocessor.b is 0; read and cleared by onRelease.
     */
    public boolean refreshPending = false;
    /**
     * Set on a drag's UP or CANCEL when coprocessor.b is 1; read and cleared by onRelease.
     */
    public boolean loadPending = false;
    /**
     * Limits the synthetic ACTION_DOWN to once per gesture; reset on DOWN.
     */
    public boolean cancelSent = false;
    /**
     * Latest MOVE event, used as the template for the synthetic CANCEL and DOWN events.
     */
    public MotionEvent lastEvent;
    public TwinklingRefreshLayout.b_2 coprocessor;

    /**
     * A null coprocessor fails at once with NullPointerException.
     */
    public RefreshTouchHandler(TwinklingRefreshLayout.b_2 b2) {
        Objects.requireNonNull(b2, "The coprocessor can not be null.");
        this.coprocessor = b2;
    }

    // canceled为true时不触发动画，只复位状态
    @Override
    public void onRelease(MotionEvent e, boolean canceled) {
        // With this$0.t false and this$0.q true, the header animates to refresh if its height
        // reaches (int) this$0.c minus this$0.B, and animates back otherwise. Every other case
        // animates back. Example: c 200.7 and B 8 give a threshold of 192, so a 195 px header
        // refreshes and a 150 px one goes back.
        if (!canceled && refreshPending) {
            // 以下这几个值发生变化的情况是，发生了下拉刷新的的滑动，并且手指up了
            // 若关闭了刷新=> 复位即可
            // 若准备做刷新但未达到预定的刷新高度 => 复位
            // 若准备做刷新并且已达到预定的刷新高度 => 以此状态开启刷新即可
            RefreshAnimator animator = this.coprocessor.a;
            TwinklingRefreshLayout layout = animator.coprocessor.this$0;
            if (!layout.t && layout.q) {
                if (animator.getHeaderHeight() >= (int) layout.c - layout.B) {
                    animator.animateHeaderToRefresh();
                } else {
                    animator.animateHeaderBack(false);
                }
            } else {
                animator.animateHeaderBack(false);
            }
        }
        // The footer animates to load only when t is false, p is true and its height reaches (int)
        // j - B. That path clears both flags before returning. Otherwise the footer animates from
        // its current height to 0.
        if (!canceled && loadPending) {
            RefreshAnimator animator = this.coprocessor.a;
            TwinklingRefreshLayout layout = animator.coprocessor.this$0;
            if (!layout.t && layout.p && animator.getFooterHeight() >= (int) layout.j - layout.B) {
                animator.animateFooterToLoad();
                refreshPending = false;
                loadPending = false;
                return;
            }
            animator.animate(animator.getFooterHeight(), 0, new FooterBackListener(animator),
                    new FooterBackEndListener(animator, false));
        }
        // Both flags are cleared on every path, so each pending action fires at most once.
        refreshPending = false;
        loadPending = false;
    }

    @Override
    public void onScrolled(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

    }

    /**
     * 根据滑动的方向，按速度计算时长，把头部或底部从当前高度动画收回到0
     * @param downEvent
     * @param lastEvent
     * @param velocityX
     * @param velocityY
     */
    @Override
    public void onFling(MotionEvent downEvent, MotionEvent lastEvent, float distanceX, float distanceY,
                        float velocityX, float velocityY) {
        // this$0.B is the distance threshold for both directions, used as a positive bound
        // downward and a negative one upward.
        int touchSlop = this.coprocessor.this$0.B;

        // 向下fling且距离超过触摸阈值
        if (this.coprocessor.this$0.l && distanceY >= touchSlop &&
                !this.coprocessor.this$0.v) {
            // headerFlinging blocks a second fling from restarting the animation; nothing in this
            // class clears it.
            RefreshAnimator animator = this.coprocessor.a;
            int velocity = (int) velocityY;
            if (!animator.headerFlinging) {
                animator.headerFlinging = true;
                int speed = Math.abs(velocity);
                // Speeds below 5000 are raised to 8000. Duration is abs(height*1000/usedSpeed)*5
                // in integer math: height 300 at speed 8000 gives 300000/8000 = 37, times 5 = 185
                // ms.
                int usedSpeed = speed < 5000 ? 8000 : speed;
                animator.animateByTime(animator.getHeaderHeight(), 0,
                        Math.abs(animator.getHeaderHeight() * 1000 / usedSpeed) * 5,
                        animator.headerUpdateListener, new HeaderFlingListener(animator));
            }
        }

        // 向上fling且距离超过触摸阈值
        if (this.coprocessor.this$0.m && distanceY <= -touchSlop) {
            // Unlike the header branch, this one does not check this$0.v. footerFlinging plays the
            // same guard role as headerFlinging.
            RefreshAnimator animator = this.coprocessor.a;
            int velocity = (int) velocityY;
            if (!animator.footerFlinging) {
                animator.footerFlinging = true;
                int speed = Math.abs(velocity);
                // Same speed floor, but the multiplication happens first and there is no abs:
                // height 300 at 8000 gives 1500000/8000 = 187 ms, not 185.
                int usedSpeed = speed >= 5000 ? speed : 8000;
                animator.animateByTime(animator.getFooterHeight(), 0,
                        animator.getFooterHeight() * 5 * 1000 / usedSpeed,
                        animator.footerUpdateListener, new FooterFlingListener(animator));
            }
        }

    }

    /**
     * Never intercepts; every decision is made in dispatchTouchEvent.
     */
    @Override
    public boolean onInterceptTouch(MotionEvent e) {
        return false;
    }

    /**
     * 纵向拖拽超过触摸阈值且Scrollable到顶/底时进入拖拽状态，
     * 拖拽中按拖动距离展开头部或底部，并吃掉此次触摸
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // These locals shadow the fields and hold offsets from the stored origin.
        float downX, downY;
        switch (e.getAction()) {
            // A new gesture clears the drag and synthetic-DOWN state and records the origin. It
            // always reports the event handled, whatever j returns.
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                cancelSent = false;
                this.downX = e.getX();
                this.downY = e.getY();
                // 按下时解除头部/底部的锁定
                if (this.coprocessor.this$0.x) {
                    if (!(this.coprocessor.this$0.n)) {
                        this.coprocessor.c = false;
                    }
                    if (!this.coprocessor.this$0.o) {
                        this.coprocessor.d = false;
                    }
                }
                // The layout still receives the DOWN through j.
                TwinklingRefreshLayout.j(this.coprocessor.this$0, e);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Stored before the drag test, so sendCancelEvent below copies this very event.
                lastEvent = e;
                // A drag starts only when |dy| >= |dx| and |dy| > this$0.B. With B 8, dx 5 and dy
                // 20 qualify, while dx 25 and dy 20 do not.
                downX = e.getX() - this.downX;
                downY = e.getY() - this.downY;

                // 检查滑动轨迹是否为垂直滑动，如果是，设置成drag轨迹
                if (!dragging && Math.abs(downX) <= Math.abs(downY) && Math.abs(downY) > this.coprocessor.this$0.B) {
                    // 下拉（刷新）
                    if (downY > 0 && MiscUtilsKt.isScrolledToTop(this.coprocessor.this$0.e, this.coprocessor.this$0.B) &&
                            (this.coprocessor.this$0.q || this.coprocessor.this$0.w)) {
                        // coprocessor.b 0 marks a downward pull, allowed only when scrolled to the
                        // top and q or w is set. Resetting the origin makes the header grow from
                        // zero at this point.
                        this.coprocessor.b = 0;
                        this.downX = e.getX();
                        this.downY = e.getY();
                        // 取消子视图正在进行的触摸
                        sendCancelEvent();

                        dragging = true;
                        // The starting MOVE is consumed and not forwarded to j.
                        return true;
                    } else if (downY < 0 && MiscUtilsKt.isScrolledToBottom(this.coprocessor.this$0.e, this.coprocessor.this$0.B) &&
                            (this.coprocessor.this$0.p || this.coprocessor.this$0.w)) { // 上拉（加载）
                        // coprocessor.b 1 marks an upward pull, under the mirrored bottom and
                        // p-or-w conditions.
                        this.coprocessor.b = 1;
                        this.downX = e.getX();
                        this.downY = e.getY();

                        sendCancelEvent();

                        dragging = true;
                        return true;
                    }
                }


                // While dragging, events go to j when this$0.l or this$0.m is set. Otherwise this
                // handler resizes the header or footer and consumes the event.
                if (dragging) {
                    if (this.coprocessor.this$0.l || this.coprocessor.this$0.m) {
                        return TwinklingRefreshLayout.j(this.coprocessor.this$0, e);
                    } else {
                        // Header path. If the finger is back above the origin by more than B, or
                        // the content has left the top, the event is also forwarded to j, but
                        // resizing still continues below.
                        if (!(this.coprocessor.c) && this.coprocessor.b == 0) {
                            if (downY < -this.coprocessor.this$0.B ||
                                    !MiscUtilsKt.isScrolledToTop(this.coprocessor.this$0.e, this.coprocessor.this$0.B)) {

                                            TwinklingRefreshLayout.j(this.coprocessor.this$0, e);

                            }
                            // Clamps the pull to 0..2*this$0.a: with a 150, dy 400 becomes 300 and
                            // dy -20 becomes 0.
                            downY = Math.max(0, Math.min(this.coprocessor.this$0.a * 2, downY));

                            // 按拖动距离展开头部
                            RefreshAnimator animator = this.coprocessor.a;
                            // offset = interpolation(dy / a / 2) * dy / 2, so the interpolator
                            // input runs from 0 at no pull to 1.0 at the 2a maximum. With a 150
                            // and dy 300, offset is 150 times the interpolated value at 1.0.
                            float offset = animator.interpolator.getInterpolation(
                                    downY / animator.coprocessor.this$0.a / 2.0F) * downY / 2.0F;
                            TwinklingRefreshLayout target = animator.coprocessor.this$0;
                            // The header is shown when t is false and q or r is set, and hidden
                            // otherwise. Visibility is written only when it differs.
                            if (!target.t && (target.q || target.r)) {
                                if (target.f.getVisibility() != View.VISIBLE) {
                                    target.f.setVisibility(View.VISIBLE);
                                }
                            } else if (target.f.getVisibility() != View.GONE) {
                                target.f.setVisibility(View.GONE);
                            }
                            // With headerHiding and x set, the header keeps its height and slides
                            // down from above: height 200 and offset 50 give a translation of
                            // -150. Otherwise its height becomes offset, and C.c receives offset /
                            // this$0.c, e.g. 100 over 200 gives 0.5.
                            if (animator.headerHiding && target.x) {
                                View header = target.f;
                                header.setTranslationY(offset - header.getLayoutParams().height);
                            } else {
                                target.f.setTranslationY(0.0F);
                                target.f.getLayoutParams().height = (int) Math.abs(offset);
                                target.f.requestLayout();
                                target.C.c(target, offset / target.c);
                            }
                            // The content view this$0.e follows the header unless this$0.v is set.
                            if (!target.v) {
                                target.e.setTranslationY(offset);
                            }

                        } else if (!this.coprocessor.d && 1 == this.coprocessor.b) {
                            // Footer path, mirroring the header: forwarded to j when the finger is
                            // back below the origin by more than B or the content has left the
                            // bottom.
                            if (downY > this.coprocessor.this$0.B ||
                                    !MiscUtilsKt.isScrolledToBottom(this.coprocessor.this$0.e, this.coprocessor.this$0.B)) {

                                TwinklingRefreshLayout.j(this.coprocessor.this$0, e);

                            }
                            // Clamps to -2*(int)b_4..0. With b_4 120.5 the floor is -240, so dy
                            // -300 becomes -240 and dy 10 becomes 0.
                            downY = Math.min(0, Math.max(-(int) this.coprocessor.this$0.b_4 * 2, downY));

                            // 按拖动距离展开底部
                            RefreshAnimator animator = this.coprocessor.a;
                            float distance = Math.abs(downY);
                            // The absolute distance keeps the interpolator input and the offset
                            // positive.
                            float offset = animator.interpolator.getInterpolation(
                                    distance / (int) animator.coprocessor.this$0.b_4 / 2.0F) * distance / 2.0F;
                            TwinklingRefreshLayout target = animator.coprocessor.this$0;
                            if (!target.t && (target.p || target.s)) {
                                if (target.k.getVisibility() != View.VISIBLE) {
                                    target.k.setVisibility(View.VISIBLE);
                                }
                            } else if (target.k.getVisibility() != View.GONE) {
                                target.k.setVisibility(View.GONE);
                            }
                            if (animator.footerHiding && target.x) {
                                View footer = target.k;
                                // A hidden footer slides up from below by its height minus offset.
                                footer.setTranslationY(footer.getLayoutParams().height - offset);
                            } else {
                                target.k.setTranslationY(0.0F);
                                target.k.getLayoutParams().height = (int) Math.abs(offset);
                                target.k.requestLayout();
                                // C.f receives -offset / j, which is negative for any positive
                                // offset.
                                target.C.f(target, -offset / target.j);
                            }
                            // Content moves up by offset here without a this$0.v check.
                            target.e.setTranslationY(-offset);

                        }

                        // 拖回起点且尚未补发过按下事件时，补发一个ACTION_DOWN
                        if (downY == 0 && cancelSent == false) {
                            // Both clamps turn an overshoot past the origin into 0, so dragging
                            // back past the start also triggers this. The DOWN copies lastEvent's
                            // times and position and goes to coprocessor.a.
                            cancelSent = true;

                            MotionEvent down = MotionEvent.obtain(lastEvent.getDownTime(),
                                    lastEvent.getEventTime(), MotionEvent.ACTION_DOWN, lastEvent.getX(),
                                    lastEvent.getY(), lastEvent.getMetaState());

                            this.coprocessor.a(down);
                        }

                        // Drag moves are always consumed, even when c or d blocks both resize
                        // paths.
                        return true;
                    }

                } else {
                    // Non-drag moves go straight to j. Every MOVE path returns, so control never
                    // falls into the UP case.
                    return TwinklingRefreshLayout.j(this.coprocessor.this$0, e);
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // UP and CANCEL are treated alike. A drag only records the pending action chosen
                // by coprocessor.b and consumes the event, and the animation waits for onRelease.
                if (dragging) {
                    if (0 == this.coprocessor.b) {
                        refreshPending = true;
                    } else if (1 == this.coprocessor.b) {
                        loadPending = true;
                    }

                    dragging = false;
                    return true;
                } else {
                    return TwinklingRefreshLayout.j(this.coprocessor.this$0, e);
                }
        }

        // Actions not matched above, such as pointer events, go to j unchanged.
        return TwinklingRefreshLayout.j(this.coprocessor.this$0, e);
    }

    private void sendCancelEvent() {
        // Null only before any MOVE has been seen.
        if (null == lastEvent) {
            return;
        }

        MotionEvent last = lastEvent;
        // The CANCEL reuses lastEvent's down time and position, with its event time advanced by
        // the long-press timeout, and is sent through coprocessor.a.
        MotionEvent e = MotionEvent.obtain(last.getDownTime(),
                last.getEventTime() + ViewConfiguration.getLongPressTimeout(), MotionEvent.ACTION_CANCEL, last.getX(),
                last.getY(), last.getMetaState());
        this.coprocessor.a(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returns false; press handling happens in dispatchTouchEvent.
        return false;
    }

    @Override
    public void onUpEvent(MotionEvent e) {

    }
}
