/*
 * Lays the adapter's item texts out in rows of itemHeight, centered on the view's middle and
 * shifted by the wheel's scrollingOffset, with a VerticalScroller feeding the turns and the
 * current row drawn darker between two dividers.
 */
package com.prirarix.whistle.common.widget.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import app.wheel.scroll.VerticalScroller;
import app.wheel.scroll.WheelScroller;

/**
 * A spinner wheel turning up and down, with dividerDrawable above and below the current item.
 */
public class WheelVerticalView extends AbstractWheel {

    public Drawable dividerDrawable;
    public int itemHeight;
    public int textSize;
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelVerticalView(Context context) {
        this(context, null);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // 40 dp per row and 18 dp text, turned into pixels for this screen and truncated.
        itemHeight = (int) (40 * density);
        textSize = (int) (18 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public WheelScroller createScroller(WheelScroller.Listener listener) {
        return new VerticalScroller(getContext(), listener);
    }

    @Override
    public int getItemDimension() {
        return itemHeight;
    }

    @Override
    public int getLength() {
        return getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for visibleItems rows, e.g. 5 × 40 dp = 200 dp, within what the parent allows.
        int height = resolveSize(itemHeight * visibleItems, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        textPaint.setTextSize(textSize);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // One row more than visible on each side: with 5 visible, rows -3..3 are drawn, so the
        // rows sliding in during a turn show too.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                // The double modulo wraps negatives: with 10 items, index -1 gives ((-1 % 10) +
                // 10) % 10 = 9.
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            CharSequence text = viewAdapter.getItemText(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollingOffset;
            textPaint.setColor(i == 0 ? 0xff333333 : 0xffaaaaaa);
            // Shifting the baseline by half of ascent plus descent centers the glyphs on y.
            canvas.drawText(text.toString(), x, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
        if (dividerDrawable != null) {
            int top = (int) (centerY - itemHeight / 2f);
            int bottom = (int) (centerY + itemHeight / 2f);
            // getIntrinsicHeight is -1 for a drawable without a size, so the lines are at least
            // one pixel high. They sit just outside the current row's band, one above and one
            // below.
            int h = Math.max(1, dividerDrawable.getIntrinsicHeight());
            dividerDrawable.setBounds(0, top - h, getWidth(), top);
            dividerDrawable.draw(canvas);
            dividerDrawable.setBounds(0, bottom, getWidth(), bottom + h);
            dividerDrawable.draw(canvas);
        }
    }
}
