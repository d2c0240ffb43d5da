/*
 * Draws a two-state switch as a track with a sliding thumb that carries the on or off text, placed
 * to the right of the button's own text. The constructor reads drawables, texts, sizes and text
 * styling from styled attributes. onMeasure builds the text layouts and sizes the thumb, onLayout
 * places the track and snaps the thumb to the end matching the checked state, and onDraw paints
 * from those values. A touch moves from idle to pressed on the thumb to dragging, and a release
 * picks the new state by fling speed or thumb half. Animated changes run on a SwitchAnimator
 * thread that moves thumbPosition and posts the final setChecked to the main-thread handler.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import app.common.widget.SwitchDragRunnable;
import app.util.AppLog;

import com.prirarix.whistle.R;

public class PortedSwitch extends CompoundButton {

    /**
     * Merged into the drawable state when checked, so the thumb and track drawables can show their
     * checked look.
     */
    public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    public final Drawable thumbDrawable;
    public final Drawable trackDrawable;

    /**
     * Touch stage of the current gesture: 0 idle, 1 finger down on the thumb, 2 dragging;
     * onTouchEvent moves it forward and resets it to 0 on release or cancel.
     */
    public int touchMode;
    /**
     * Scaled touch slop, used both as the distance a press must move before dragging starts and as
     * the extra margin around the thumb in hitThumb.
     */
    public final int touchSlop;
    /**
     * Last finger coordinates; during a drag lastX advances only when the thumb actually moves.
     */
    public float lastX;
    public float lastY;

    /**
     * Fling threshold in pixels per second, compared with the horizontal velocity on release.
     */
    public final int minFlingVelocity;

    /**
     * Thumb offset in pixels from the track's inner left edge, kept between 0 and
     * getThumbScrollRange(); written by drags, setChecked, onLayout and the SwitchAnimator thread,
     * and read when drawing.
     */
    public float thumbPosition;
    /**
     * One tracker for the view's whole life; every touch event is added to it, and it is cleared
     * on the non-drag release path.
     */
    public final VelocityTracker velocityTracker =  VelocityTracker.obtain();
    /**
     * Track width; onMeasure sets it from switchMinWidth, and getCompoundPaddingRight, onLayout
     * and the scroll range all depend on it.
     */
    public int switchWidth;
    public int switchHeight;
    /**
     * Width of the thumb's content area: the wider of the on and off texts plus thumbPadding on
     * both sides, set in onMeasure.
     */
    public int thumbWidth;
    /**
     * Scratch rectangle shared by every getPadding call; it holds whichever drawable's padding was
     * read last, so read it right after filling it.
     */
    public final Rect padding = new Rect();
    public CharSequence textOn;
    public CharSequence textOff;
    // padding on each side of the text inside the thumb
    public final int thumbPadding;

    public final int switchMinWidth;
    public final int switchMinPadding;

    /**
     * Track bounds in view coordinates, set by onLayout and used by onDraw and hitThumb.
     */
    public int trackLeft;

    public int trackTop;

    public int trackRight;

    public int trackBottom;

    public ColorStateList textColors;

    /**
     * Built on first measure from textOn and textOff, and reused while non-null.
     */
    public Layout onLayoutText;
    public Layout offLayoutText;

    public final TextPaint textPaint;

    public interface OnPositionChangeListener {
        void onPositionChanged(double change);
    }

    /**
     * When set, drags and animation steps post a SwitchDragRunnable with the new position to the
     * main-thread handler.
     */
    public OnPositionChangeListener positionListener;

    /**
     * When false, a press on the thumb is still recorded but not consumed, no drag starts, and
     * release does not call performClick.
     */
    public boolean canDrag = true;

    /**
     * Uses R.attr.portedSwitchStyle as the default style attribute.
     */
    public PortedSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.portedSwitchStyle);
    }

    /**
     * Bound to the main looper so the SwitchAnimator thread can hand UI work back to it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The thumb drawable must resolve to a drawable, since the debug log dereferences it at once.
     */
    public PortedSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.Switch, defStyle, 0);
        thumbDrawable = a.getDrawable(R.styleable.Switch_thumb);
        AppLog.debug("mq", "mThumbDrawable   height:"  + thumbDrawable.getIntrinsicHeight());
        trackDrawable = a.getDrawable(R.styleable.Switch_trackDrawable);
        textOn = a.getText(R.styleable.Switch_textOn);
        textOff = a.getText(R.styleable.Switch_textOff);
        thumbPadding = a.getDimensionPixelSize(R.styleable.Switch_thumbPadding, 0);
        switchMinWidth = a.getDimensionPixelSize(R.styleable.Switch_switchBtnMinWidth, 0);
        switchHeight = a.getDimensionPixelSize(R.styleable.Switch_switchHeight, 0);
        switchMinPadding = a.getDimensionPixelSize(R.styleable.Switch_switchMinPadding, 0);
        // Text appearance is read only when switchTextStyle names a style; otherwise textColors
        // stays null and onDraw leaves the paint color alone.
        int appearance = a.getResourceId(R.styleable.Switch_switchTextStyle, 0);
        if (appearance != 0) {
            TypedArray appearanceAttr = context.obtainStyledAttributes(
                    appearance, R.styleable.Android);
            ColorStateList textColor =
                    appearanceAttr.getColorStateList(R.styleable.Android_android_textColor);
            if (textColor != null) {
                textColors = textColor;
            } else {
                // Without a color in the style, the button's own text colors are used.
                textColors = getTextColors();
            }

            int textSize = appearanceAttr.getDimensionPixelSize(R.styleable.Android_android_textSize, 0);
            // A size of 0 means the style gives none, so the paint keeps its current size.
            if (textSize != 0 && textSize != textPaint.getTextSize()) {
                textPaint.setTextSize(textSize);
                requestLayout();
            }

            // Both lookups return -1 when absent; an unlisted typeface index leaves typeface null,
            // the default face.
            int typefaceIndex = appearanceAttr.getInt(R.styleable.Android_android_typeface, -1);
            int styleIndex = appearanceAttr.getInt(R.styleable.Android_android_textStyle, -1);
            Typeface typeface = null;

            // values of the android:typeface attribute
            switch (typefaceIndex) {
                case 1: // sans
                    typeface = Typeface.SANS_SERIF;
                    break;

                case 2: // serif
                    typeface = Typeface.SERIF;
                    break;

                case 3: // monospace
                    typeface = Typeface.MONOSPACE;
                    break;
            }

            // Style bits the chosen typeface cannot supply are faked: for styleIndex 3 (bold and
            // italic) on a typeface whose style is 1 (bold), need is 2, so only a -0.25 skew is
            // applied.
            if (styleIndex > 0) {
                if (typeface == null) {
                    typeface = Typeface.defaultFromStyle(styleIndex);
                } else {
                    typeface = Typeface.create(typeface, styleIndex);
                }

                if (textPaint.getTypeface() != typeface) {
                    textPaint.setTypeface(typeface);
                    requestLayout();
                    invalidate();
                }
                int typefaceStyle = typeface != null ? typeface.getStyle() : 0;
                int need = styleIndex & ~typefaceStyle;
                textPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
                textPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
            } else {
                // No style requested, so any earlier fake bold or skew is cleared.
                textPaint.setFakeBoldText(false);
                textPaint.setTextSkewX(0);
                if (textPaint.getTypeface() != typeface) {
                    textPaint.setTypeface(typeface);
                    requestLayout();
                    invalidate();
                }
            }

            appearanceAttr.recycle();
        }

        // Recycled only after every value, including the nested appearance, has been read.
        a.recycle();

        // Slop and fling thresholds come from the platform, scaled for screen density.
        final ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();

        // Pushes the initial checked state into the drawables and the thumb; sizes are still zero
        // here, so onLayout sets the real thumb position later.
        refreshDrawableState();
        setChecked(isChecked());
    }

    @Override
    public void toggle() {
        // Intentionally does nothing: a click does not change the checked state.
    }

    /**
     * Compares with the integer half of the range: for a range of 41 the midpoint is 20, so a
     * thumb at 20.0 counts as past half and shows the on text.
     */
    public final boolean isThumbPastHalf() {
        int safeRange = getThumbScrollRange();
        return (thumbPosition >=  (safeRange / 2));
    }


    /**
     * Travel available to the thumb is switchWidth minus thumbWidth minus the track's horizontal
     * padding; for 100, 40 and 4 + 4 that is 52. Without a track it is 0. It overwrites padding.
     */
    public final int getThumbScrollRange() {
        if (trackDrawable == null) {
            return 0;
        }
        trackDrawable.getPadding(padding);

        return switchWidth - thumbWidth - padding.left - padding.right;
    }

    /**
     * Lays the text out at exactly its desired width, rounded up, with normal alignment and no
     * extra line spacing.
     */
    public final Layout makeTextLayout(CharSequence text) {
        return new StaticLayout(text, textPaint,
                (int) Math.ceil(Layout.getDesiredWidth(text, textPaint)),
                Layout.Alignment.ALIGN_NORMAL,
                1.f, 0, true);
    }

    /**
     * If the thumb already sits at or past the target end, the state is set directly. Otherwise a
     * SwitchAnimator thread slides the thumb, and isChecked() keeps the old value until the
     * animator's end task runs on the main thread.
     */
    public void setCheckedAnimated(boolean checked) {
        AppLog.debug("Switch", "setCheckedWithAnimation    " +  checked);
        final int safeRange = getThumbScrollRange();

        if(checked){
            if(thumbPosition >= safeRange){
                setChecked(checked);
                return;
            }
        }else{
            if(thumbPosition <= 0){
                setChecked(checked);
                return;
            }
        }
        // The range is captured now, and the animator stops at this value.
        SwitchAnimator animator = new SwitchAnimator(PortedSwitch.this, checked, safeRange);
        animator.start();
    }

    /**
     * Forwards the view's drawable state, including the checked bit, to both drawables and
     * redraws.
     */
    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();

        final int[] state = getDrawableState();

        if (thumbDrawable != null) {
            thumbDrawable.setState(state);
        }

        if (trackDrawable != null) {
            trackDrawable.setState(state);
        }

        invalidate();
    }

    /**
     * Reserves room on the right for the track so the button's text stops before it, adding the
     * switchMinPadding gap only when there is text; super padding 10, switchWidth 100 and gap 8
     * give 118.
     */
    @Override
    public int getCompoundPaddingRight() {
        int padding = super.getCompoundPaddingRight() + switchWidth;
        if (!TextUtils.isEmpty(getText())) {
            padding += switchMinPadding;
        }
        return padding;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so state_checked can be merged when checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final Rect padding = this.padding;
        final int switchLeft = trackLeft;
        final int switchTop = trackTop;
        final int switchRight = trackRight;
        final int switchBottom = trackBottom;
        // Rounds the thumb offset to the nearest pixel: 12.6 becomes 13.
        final int thumbOffset = (int) (thumbPosition + 0.5f);
        trackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
        trackDrawable.draw(canvas);

        canvas.save();
        trackDrawable.getPadding(padding);
        final int switchInnerLeft = switchLeft + padding.left;
        final int switchInnerTop = switchTop + padding.top;
        final int switchInnerRight = switchRight - padding.right;
        final int switchInnerBottom = switchBottom - padding.bottom;
        // Clips horizontally to the track's inner area but keeps the full height, so the thumb is
        // not drawn over the track's side padding.
        canvas.clipRect(switchInnerLeft, switchTop, switchInnerRight, switchBottom);

        // From here padding holds the thumb's padding; the inner track edges were computed before.
        thumbDrawable.getPadding(padding);

        // Widens the thumb bounds by its own padding so that its content area starts at the inner
        // track edge plus the offset and spans thumbWidth.
        final int thumbLeft = switchInnerLeft - padding.left + thumbOffset;
        final int thumbRight = switchInnerLeft + thumbOffset + thumbWidth + padding.right;

        thumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
        thumbDrawable.draw(canvas);

        // textColors is null when no text appearance was given.
        if (textColors != null) {
            textPaint.setColor(textColors.getColorForState(getDrawableState(), textColors.getDefaultColor()));
        }
        textPaint.drawableState = getDrawableState();

        // The text follows the thumb position rather than isChecked(), so it flips mid-drag; it is
        // centered on the thumb and within the inner track height.
        final Layout switchText = isThumbPastHalf() ? onLayoutText : offLayoutText;
        canvas.translate(
                (thumbLeft + thumbRight) / 2 - switchText.getWidth() / 2,
                (switchInnerTop + switchInnerBottom) / 2 - switchText.getHeight() / 2);
        switchText.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Each layout pass snaps the thumb to the end matching isChecked().
        thumbPosition = isChecked() ? getThumbScrollRange() : 0;

        // The track hugs the right content edge.
        int switchRight = getWidth() - getPaddingRight();
        int switchLeft = switchRight - switchWidth;

        int switchTop = 0;
        int switchBottom = 0;
        // Unlisted vertical gravities fall through to TOP. For CENTER_VERTICAL with top padding 4,
        // bottom padding 6, height 60 and switchHeight 30, the track spans 14 to 44.
        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
            default:
            case Gravity.TOP:
                switchTop = getPaddingTop();
                switchBottom = switchTop + switchHeight;
                break;

            case Gravity.CENTER_VERTICAL:
                switchTop = (getPaddingTop() + (getHeight() - getPaddingBottom())) / 2 - switchHeight / 2;
                switchBottom = switchTop + switchHeight;
                break;

            case Gravity.BOTTOM:
                switchBottom = getHeight() - getPaddingBottom();
                switchTop = switchBottom - switchHeight;
                break;
        }
        trackLeft = switchLeft;
        trackTop = switchTop;
        trackBottom = switchBottom;
        trackRight = switchRight;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Text layouts are created here because thumbWidth depends on their widths.
        if (onLayoutText == null) {
            onLayoutText = makeTextLayout(textOn);
        }
        if (offLayoutText == null) {
            offLayoutText = makeTextLayout(textOff);
        }

        trackDrawable.getPadding(padding);

        int textWidth = Math.max(onLayoutText.getWidth(), offLayoutText.getWidth());
        int switchWidth = switchMinWidth;
        int switchHeight = this.switchHeight;

        // Text widths of 30 and 24 with thumbPadding 5 give a thumbWidth of 40.
        thumbWidth = textWidth + (thumbPadding * 2);
        if(widthMode == MeasureSpec.AT_MOST){
            Math.min(widthSize, switchWidth);
        }
        if(heightMode == MeasureSpec.AT_MOST){
            Math.min(heightSize, switchHeight);
        }
        // Stored before super.onMeasure, which calls getCompoundPaddingRight and so reads
        // switchWidth.
        this.switchWidth = switchWidth;
        this.switchHeight = switchHeight;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Make the view at least as tall as the switch.
        if (getMeasuredHeight() < switchHeight) {
            setMeasuredDimension(getMeasuredWidth(), switchHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event feeds the velocity tracker so that a release can measure fling speed.
        velocityTracker.addMovement(ev);
        final int action = ev.getAction();
        AppLog.debug("mq", "onTouchEvent   action:" + action);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();

                // A press counts only on an enabled view and inside hitThumb; with canDrag false
                // it breaks to the superclass instead of claiming the gesture.
                if (isEnabled() && hitThumb(x, y)) {
                        AppLog.debug("Switch", "hitThumb,   set touchmode to TOUCH_MODE_DOWN, dragable:" + canDrag);
                        touchMode = 1;
                        lastX = x;
                        lastY = y;
                        if(!canDrag){
                            break;
                        }
                    return true;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                switch (touchMode) {
                    case 0: // idle
                        AppLog.debug("Switch", "touchmode is TOUCH_MODE_IDLE,   so ignore this move event!");
                        break;
                    case 1: { // down
                        final float x = ev.getX();
                        final float y = ev.getY();

                        // Movement beyond touchSlop on either axis starts a drag, and from then on
                        // the parent is told not to intercept the rest of the gesture.
                        if (((Math.abs(x - lastX) > touchSlop)||Math.abs(y-lastY)>touchSlop) && canDrag) {
                            AppLog.debug("Switch", "set touchmode TOUCH_MODE_DRAGGING");
                            touchMode = 2;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            lastX = x;
                            lastY = y;
                            return true;
                        }
                        break;
                    }

                    case 2: { // dragging
                        final float x = ev.getX();
                        AppLog.debug("Switch", "touchmode is TOUCH_MODE_DRAGGING, so to setThumbPosition");
                        AppLog.debug("Switch", "setThumbPosition  x:" + x);
                        final float dx = x - lastX;
                        // Clamps to 0..range, and lastX advances only when the thumb moves. At
                        // range 52, position 50 and lastX 100, a move to 110 sets 52 and lastX
                        // 110; a move to 120 changes nothing; a move back to 105 gives 47.
                        float newPos = Math.max(0, Math.min(thumbPosition + dx, getThumbScrollRange()));
                        if ( newPos != thumbPosition) {
                            lastX = x;
                            thumbPosition = newPos;
                            postInvalidate();
                            if(positionListener != null){
                                handler.post(new SwitchDragRunnable(this,  newPos));
                            }

                        }
                        return true;

                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Ending a drag: the superclass gets a synthetic cancel, so it drops its pressed
                // state without seeing the up event.
                if (touchMode == 2) {
                    AppLog.debug("Switch", "stopDrag    enter");

                    touchMode = 0;

                    // Only a real ACTION_UP on an enabled view may change the state; a cancel
                    // animates back to the current isChecked().
                    final boolean commitChange = (ev.getAction() == MotionEvent.ACTION_UP && isEnabled());

                    final MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();

                    boolean checked;
                    if (commitChange) {
                        // Velocity is in pixels per second. A fling faster than minFlingVelocity
                        // picks the side by direction, rightward checks, so -900 against 150
                        // unchecks; otherwise the thumb's half decides.
                        velocityTracker.computeCurrentVelocity(1000);
                        float xVel = velocityTracker.getXVelocity();
                        if (Math.abs(xVel) > minFlingVelocity) {
                            checked = xVel > 0;
                        } else {
                            checked = isThumbPastHalf();
                        }

                        setCheckedAnimated(checked);
                    } else {
                        checked = isChecked();
                        setCheckedAnimated(checked);
                    }
                    return true;
                } else { // click event.
                    if (canDrag && touchMode == 1) {
                        performClick();
                    }
                    touchMode = 0;
                    velocityTracker.clear();
                }
                break;
            }
        }

        return super.onTouchEvent(ev);
    }

    /**
     * The hit box runs from touchSlop left of the thumb's offset to the thumb's width plus its
     * padding past that offset, and vertically from touchSlop above the track top to touchSlop
     * below its bottom; the edges are exclusive.
     */
    private boolean hitThumb(float x, float y) {
        thumbDrawable.getPadding(padding);
        final int top = trackTop;
        int left = trackLeft + (int) (thumbPosition + 0.5f) - touchSlop;
        int right = left + thumbWidth + padding.left + padding.right + touchSlop;
        int bottom = trackBottom + touchSlop;
        return x > left && x < right && y > top - touchSlop && y < bottom;
    }

    /**
     * Snaps the thumb to the matching end without animation; the animator's end tasks call this on
     * the main thread.
     */
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        thumbPosition = checked ? getThumbScrollRange() : 0f;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        AppLog.debug("Switch", "setEnabled   :" + enabled);
        super.setEnabled(enabled);
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || (who == thumbDrawable) || (who == trackDrawable);
    }
}
