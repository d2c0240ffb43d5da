/*
 * Draws the adapter's items in a column, with currentItem centred, the rest itemHeight() apart,
 * and an optional label beside the centre. Touch moves add up in scrollOffset, clamped so that at
 * most the first or last item reaches the centre. On release the offset is rounded to whole rows
 * and handed to setCurrentItem, which notifies changingListeners only when the index really
 * changes. scrollingListeners hear onScrollStart at the first move of a drag and onScrollEnd at
 * its release. onDraw and onTouchEvent do nothing while the adapter is null.
 */
package com.prirarix.whistle.common.widget.timeselector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.timeselector.WheelAdapter;
import app.timeselector.WheelChangeListener;
import app.timeselector.WheelScrollListener;

import java.util.LinkedList;
import java.util.List;

/**
 * A wheel of the adapter's items with the current one in the middle and an optional label to
 * its right. Dragging turns it; on release it settles on the nearest item and every listener in
 * changingListeners hears the old and new index.
 */
public class WheelView extends View {

    public WheelAdapter adapter;
    /**
     * Index of the centred item. resetLayout and setCurrentItem keep it below the adapter's count.
     */
    public int currentItem;
    /**
     * Item text size in pixels, 20dp from the constructor. The row height, the label size and the
     * label's position are all derived from it.
     */
    public int textSize;
    public String label;
    /**
     * Built on the first draw that has a label, and cleared only by resetLayout. After changing
     * label, call resetLayout so the layout is rebuilt.
     */
    public StaticLayout labelLayout;
    /**
     * Number of rows that onMeasure asks height for.
     */
    public int visibleItems = 5;
    public List<WheelChangeListener> changingListeners = new LinkedList<WheelChangeListener>();
    public List<WheelScrollListener> scrollingListeners = new LinkedList<WheelScrollListener>();

    public TextPaint itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public float scrollOffset;
    public float lastY;
    /**
     * Set by the first move of a drag and cleared at its release, so each scroll listener hears
     * one start and one end per drag.
     */
    public boolean scrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = (int) (20 * context.getResources().getDisplayMetrics().density);
    }

    /** Drops cached layouts after the adapter or label changed, and keeps currentItem in range. */
    public void resetLayout() {
        labelLayout = null;
        int count = adapter == null ? 0 : adapter.getCount();
        if (currentItem >= count) {
            // For example, if the count drops to 3 while currentItem is 5, it becomes 2. With an
            // empty or missing adapter it becomes 0.
            currentItem = Math.max(0, count - 1);
        }
        scrollOffset = 0;
        // Requests a new measure and layout so the new content is sized again.
        requestLayout();
    }

    public int itemHeight() {
        // Twice the text size: 20dp text gives 40dp rows, and five visible rows ask for 200dp.
        return textSize * 2;
    }

    public void setCurrentItem(int index, boolean animated) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // Clamps out-of-range indices, so 99 on a 10-item adapter picks 9.
        index = Math.max(0, Math.min(adapter.getCount() - 1, index));
        if (index == currentItem) {
            // An unchanged index skips the listeners and leaves scrollOffset untouched.
            return;
        }
        int old = currentItem;
        currentItem = index;
        scrollOffset = 0;
        for (WheelChangeListener listener : changingListeners) {
            // Each listener receives the wheel, the old index and then the new one.
            listener.onScroll(this, old, index);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(itemHeight() * visibleItems, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        itemPaint.setTextSize(textSize);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = itemPaint.getFontMetrics();
        for (int i = 0; i < adapter.getCount(); i++) {
            float y = centerY + (i - currentItem) * itemHeight() + scrollOffset;
            if (y < -itemHeight() || y > getHeight() + itemHeight()) {
                continue;
            }
            // While the wheel is scrolled off a row, no item is highlighted.
            itemPaint.setColor(i == currentItem && scrollOffset == 0 ? 0xff333333 : 0xffaaaaaa);
            String text = adapter.getItem(i);
            if (text != null) {
                canvas.drawText(text, x, y - (fm.ascent + fm.descent) / 2, itemPaint);
            }
        }
        if (label != null) {
            if (labelLayout == null) {
                labelPaint.setTextSize(textSize * 0.8f);
                labelPaint.setColor(0xff333333);
                // Measures the label as a single line. Math.max(1, ...) gives StaticLayout a
                // positive width even for an empty label.
                int width = (int) Math.ceil(Layout.getDesiredWidth(label, labelPaint));
                labelLayout = new StaticLayout(label, labelPaint, Math.max(1, width),
                        Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
            }
            canvas.save();
            // Places the label 1.5 text sizes right of the column centre, vertically centred on
            // the middle row.
            canvas.translate(x + textSize * 1.5f, centerY - labelLayout.getHeight() / 2f);
            labelLayout.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (WheelScrollListener listener : scrollingListeners) {
                        listener.onScrollStart(this);
                    }
                }
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                float max = currentItem * itemHeight();
                // This bound lets the last item reach the centre. For example, 8 items,
                // currentItem 6 and rows of 40 allow offsets from -40 to 240.
                float min = -(adapter.getCount() - 1 - currentItem) * itemHeight();
                scrollOffset = Math.max(min, Math.min(max, scrollOffset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example: an offset of -70 with rows of 40 rounds to -2, so currentItem moves
                // forward by 2.
                int steps = Math.round(scrollOffset / itemHeight());
                // Cleared before setCurrentItem because that call returns early when the index is
                // unchanged. Without this, a short drag would leave the column shifted.
                scrollOffset = 0;
                setCurrentItem(currentItem - steps, false);
                invalidate();
                // A tap with no move never set scrolling, so it reaches no scroll listener.
                if (scrolling) {
                    scrolling = false;
                    for (WheelScrollListener listener : scrollingListeners) {
                        listener.onScrollEnd(this);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }
}
