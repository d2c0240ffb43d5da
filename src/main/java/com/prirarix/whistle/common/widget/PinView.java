/*
 * Draws its own content: onDraw does not call super, so the EditText's own text is never drawn,
 * and each digit and underline comes from onDraw, which lays pinCount equal cells across the
 * padded width. Input is limited to numbers and to pinCount characters, and each time the text
 * grows, onTextChanged restarts a 150 ms animator from 0.5 to 1 whose updates go to
 * PinAnimatorListener.
 */
package com.prirarix.whistle.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import app.common.widget.PinAnimatorListener;

/**
 * A verification-code box: one cell per digit with an underline, the newest digit growing in.
 */
public class PinView extends EditText {

    /**
     * The LengthFilter reads it once in the constructor, so changing it later changes the cells
     * drawn but not how many digits fit.
     */
    public int pinCount = 6;
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ValueAnimator animator;
    public int lastLength;

    public PinView(Context context) {
        this(context, null);
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(pinCount)});
        setCursorVisible(false);
        setBackground(null);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getTextSize());
        textPaint.setColor(getCurrentTextColor());
        linePaint.setColor(0xffcccccc);
        linePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        animator = ValueAnimator.ofFloat(0.5f, 1f);
        animator.setDuration(150);
        animator.addUpdateListener(new PinAnimatorListener(this));
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // animator is null until the constructor assigns it, so a call before that only records
        // the length; only growth animates, and deleting does not.
        if (animator != null && text.length() > lastLength) {
            animator.start();
        }
        lastLength = text.length();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // e.g. 600 px of width and 6 cells give 100 px cells, with each underline running from 15
        // to 85 px into its cell.
        float cell = width / (float) pinCount;
        float gap = cell * 0.15f;
        float bottom = getHeight() - getPaddingBottom() - linePaint.getStrokeWidth();
        Editable text = getText();
        int length = text == null ? 0 : text.length();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = 0; i < pinCount; i++) {
            float left = getPaddingLeft() + i * cell;
            canvas.drawLine(left + gap, bottom, left + cell - gap, bottom, linePaint);
            if (i < length) {
                // Only the newest digit animates; the others keep full size.
                Paint paint = textPaint;
                if (i < length - 1) {
                    paint = new Paint(textPaint);
                    paint.setTextSize(getTextSize());
                    paint.setAlpha(0xFF);
                }
                // ascent is negative, so this baseline centres the glyphs: ascent -30 and descent
                // 10 put it 10 px below the middle.
                canvas.drawText(String.valueOf(text.charAt(i)), left + cell / 2,
                        getHeight() / 2f - (fm.ascent + fm.descent) / 2, paint);
            }
        }
    }
}
