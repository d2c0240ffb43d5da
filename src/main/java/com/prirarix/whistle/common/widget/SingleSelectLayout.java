/*
 * Keeps one child of a LinearLayout selected and reports changes through OnItemSelectedListener.
 * When showCursor is set from XML, it also paints a pill-shaped cursor behind the selected child.
 * cursorX is the cursor's center, measured from the left padding. onSizeChanged and onMeasure
 * recompute the content box, an equal itemWidth per child, and cursorX for the current index. The
 * cursor moves either through a 200ms animation started by setCurrentView, or in step with a
 * ViewPager attached through bindViewPager, whose page selections feed back into setCurrentIndex.
 * While the cursor is shown, a child's selected state is applied 100ms later through a main-thread
 * Handler message.
 */
package com.prirarix.whistle.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import app.common.widget.SelectLayoutOffsetListener;
import app.common.widget.SingleSelectLayoutInitializer;

import com.prirarix.whistle.R;

import java.util.HashMap;
import java.util.Map;

/**
 *  常用与外部容器，点击之后带有白色动画条移动到容器内的按钮边
 */
public class SingleSelectLayout extends LinearLayout {
    /**
     * -1 means nothing has been chosen yet; all the geometry code treats it as index 0.
     */
    public int selectedIndex = -1;
    public OnItemSelectedListener itemSelectedListener;
    public float cursorX;
    public float itemWidth;
    public Paint cursorPaint;
    public Path cursorPath = new Path();
    public float paddingLeft;
    public float paddingTop;
    public float contentRight;
    public float contentBottom;
    public float cornerRadius;
    public int childCount;
    public boolean showCursor = false;
    public int cursorColor = 0xFF0DAC67;
    public Map<Integer, OnClickListener> pageListeners = new HashMap<>();
    /**
     * Compared with the new view so that selecting the same child again doesn't fire the listener.
     */
    public View previousView;
    public View selectedView;
    public Handler messageHandler;

    public SingleSelectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleSelectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        messageHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(@NonNull Message msg) {
                // Message 1234 carries the view to mark as selected; setCurrentView posts it.
                if (msg.what == 1234) {
                    ((View) msg.obj).setSelected(true);
                }
            }
        };
        TypedArray a = getContext().getTheme()
                .obtainStyledAttributes(attrs, R.styleable.SingleSelectLayout, 0, 0);
        showCursor = a.getBoolean(R.styleable.SingleSelectLayout_showCursor, false);
        // Defaults to white when the attribute is absent, which replaces the field's green
        // initializer.
        cursorColor = a.getColor(R.styleable.SingleSelectLayout_cursorColor, 0xFFFFFFFF);
        cursorPaint = new Paint();
        cursorPaint.setAntiAlias(true);
        cursorPaint.setColor(cursorColor);
        cursorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        cursorPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getContext().getResources().getDisplayMetrics()));
        cursorPaint.setStrokeWidth(5);
        this.getViewTreeObserver().addOnGlobalLayoutListener(new SingleSelectLayoutInitializer(this));
    }

    public void bindViewPager(ViewPager viewPager) {
        // Without a cursor, no page listener is added, so page swipes don't change the selection
        // here.
        if (!showCursor) {
            return;
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                if (v != 0.0) {
                    // Example with itemWidth 100 and selectedIndex 1. Dragging forward, the pager
                    // reports i 1 and v 0.3, so start is 150, end is 250 and cursorX is 180.
                    // Dragging back, i is 0 and v is 0.7, so v becomes 0.3, end is 50 and cursorX
                    // is 120.
                    int index = (selectedIndex == -1 ? 0 : selectedIndex);
                    float start = (index + 0.5f) * itemWidth;
                    float end = 0;
                    if (selectedIndex == i) {
                        end = (index + 1 + 0.5f) * itemWidth;
                    } else {
                        end = (index - 1 + 0.5f) * itemWidth;
                        v = 1 - v;
                    }
                    cursorX = start + v * (end - start);
                    postInvalidate();
                }
            }

            @Override
            public void onPageSelected(int i) {
                setCurrentIndex(i, false);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * 选中指定的子 view，并按需以动画移动游标。
     */
    public final void setCurrentView(View view, boolean withAnimation) {
        int oldIndex = selectedIndex;
        // Reset to 0 first, so a view that isn't found among the children ends with selectedIndex
        // 0.
        selectedIndex = 0;
        // 依次取得每个标签，设置选择和未选择的状态
        int itemCount = getChildCount();
        for (int index = 0; index < itemCount; index++) {
            View item = getChildAt(index);
            item.setSelected(false);
            if (view == item) {
                selectedIndex = index;
            }
        }

        // 显示游标时延迟设置选中状态，否则立即选中
        if (showCursor) {
            // Any pending selection for an earlier view is dropped, so only the latest view is
            // marked after the 100ms delay. Every child was just deselected above.
            if (messageHandler.hasMessages(1234)) {
                messageHandler.removeMessages(1234);
            }
            Message message = Message.obtain();
            message.what = 1234;
            message.obj = view;
            messageHandler.sendMessageDelayed(message, 100);
        } else {
            view.setSelected(true);
        }

        // 调用标签选中回调函数
        selectedView = view;
        if (previousView != view && itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(view, selectedIndex, oldIndex);
        }
        previousView = view;

        // 若需要进行动画效果，则初始化动画效果
        if (withAnimation) {
            // Animates from the current cursorX to the selected item's center. For example,
            // itemWidth 100, index 2 and cursorX 50 give start 250 and an offset of 200, which is
            // passed to SelectLayoutOffsetListener.
            float start = (selectedIndex + 0.5f) * itemWidth;
            float end = cursorX;
            float offset = start - end;
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1f);
            animator.setDuration(200);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new SelectLayoutOffsetListener(this, end, offset));
            animator.start();
        }
    }

    /**
     * 设置当前选中的 TAB 序号
     */
    public void setCurrentIndex(int index, boolean withAnimation) {
        int itemCount = getChildCount();
        // With no children, every index fails this check, including 0.
        if (index < 0 || index > itemCount - 1) {
            throw new ArrayIndexOutOfBoundsException("setCurrentIndex error, index(" + index + ") is not in the valid range(" + 0 + "," + (itemCount - 1) + ")");
        }
        View view = getChildAt(index);
        setCurrentView(view, withAnimation);
    }

    /**
     * 若要显示动画游标，则绘制动画游标。
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showCursor) {
            return;
        }

        // cursorX is relative to the content, so paddingLeft is added. The outer edges are clamped
        // to the content box; the inner rectangle edges are not.
        float cursorLeft = cursorX - itemWidth / 2 + paddingLeft;
        if (cursorLeft < paddingLeft) {
            cursorLeft = paddingLeft;
        }
        float cursorRight = cursorX + itemWidth / 2 + paddingLeft;
        if (cursorRight > contentRight) {
            cursorRight = contentRight;
        }
        float rectLeft = cursorX - itemWidth / 2 + cornerRadius + paddingLeft;
        float rectRight = cursorX + itemWidth / 2 - cornerRadius + paddingLeft;
        cursorPath.moveTo(cursorLeft, paddingTop);
        // Left cap: a half circle from 90 to 270 degrees, running from the bottom round the left
        // side to the top, inside a square with sides of 2 * cornerRadius.
        cursorPath.addArc(new RectF(cursorLeft, paddingTop, cursorLeft + cornerRadius * 2, contentBottom), 90, 180);
        canvas.drawPath(cursorPath, cursorPaint);

        cursorPath.moveTo(rectRight, paddingTop);
        // Right cap: from 270 through 0 to 90 degrees, running from the top round the right side
        // to the bottom.
        cursorPath.addArc(new RectF(cursorRight - cornerRadius * 2, paddingTop, cursorRight, contentBottom), 270, 180);
        canvas.drawPath(cursorPath, cursorPaint);

        cursorPath.moveTo(rectLeft, paddingTop);
        cursorPath.lineTo(rectRight, paddingTop);
        cursorPath.lineTo(rectRight, contentBottom);
        cursorPath.lineTo(rectLeft, contentBottom);
        cursorPath.lineTo(rectLeft, paddingTop);
        cursorPath.close();
        canvas.drawPath(cursorPath, cursorPaint);
        // The path builds up across the three draws and is emptied here, so the next frame starts
        // fresh.
        cursorPath.reset();
    }

    /**
     * 当正常视图自适应进行布局时，重新计算动画游标的最开始的位置坐标。
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        childCount = getChildCount();
        // Uses the content box from the last onSizeChanged, which is all zeros before the first
        // call. This is float division, so having no children gives a non-finite width rather than
        // an exception.
        itemWidth = (contentRight - paddingLeft) / childCount;
        int index = (selectedIndex == -1 ? 0 : selectedIndex);
        cursorX = (index + 0.5f) * itemWidth;
    }

    /**
     * 当发生尺寸变化时，调整动画游标的最开始的位置坐标。
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paddingLeft = getPaddingLeft();
        paddingTop = getPaddingTop();
        contentRight = w - getPaddingRight();
        contentBottom = h - getPaddingBottom();
        // Half the content height, so the caps are true semicircles: a content height of 40 gives
        // a radius of 20.
        cornerRadius = (contentBottom - paddingTop) / 2;
        childCount = getChildCount();
        itemWidth = (contentRight - paddingLeft) / childCount;
        int index = (selectedIndex == -1 ? 0 : selectedIndex);
        cursorX = (index + 0.5f) * itemWidth;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View selectedView, int selectedPosition, int previousPosition);
    }
}
