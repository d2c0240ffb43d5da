/*
 * A ReplacementSpan that draws its text range as a tag, meaning a rounded, colored box with the
 * text inside it. getSize and draw both work out the box size from the text's measured width plus
 * padding, and the text size plus vertical padding. getSize reports that whole height as ascent,
 * so the line makes room for the box above the baseline. The constructor turns the dp values into
 * pixels using the context's display metrics.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

public class TagSpan extends ReplacementSpan {

    public int cornerRadius;
    public int backgroundColor;
    public int textColor;
    public float textSize;
    public int paddingLeft;
    public int paddingRight;
    public int paddingTop;
    public int paddingBottom;

    public TagSpan(Context context, int backgroundColor, int cornerRadius) {
        textColor = 0xff8d8d8d;
        this.backgroundColor = backgroundColor;
        this.cornerRadius = cornerRadius;
        // Text is 12dp and every padding is 6dp; at density 2 that gives a 24 px text size and 12
        // px paddings.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, context.getResources().getDisplayMetrics());
        paddingTop = paddingBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, context.getResources().getDisplayMetrics());
        paddingLeft = paddingRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, context.getResources().getDisplayMetrics());
    }

    /**
     * Measures the range with a new Paint set to this span's text size, not the layout's paint,
     * and returns the right edge of the glyph bounds, which is the width used for the tag.
     */
    public final int measureText(CharSequence text, int start, int end){
        Rect rect = new Rect();
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.getTextBounds(text.toString(), start, end, rect);
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // At density 2, text measuring 40 px gives a box of 40 + 12 + 12 = 64 px by 24 + 12 + 12 =
        // 48 px.
        int width = measureText(text, start, end) + paddingLeft + paddingRight;
        int height = (int) (textSize + paddingTop + paddingBottom);
        canvas.save();
        // The paint comes from the layout, so it is reset before use; canvas.save and restore undo
        // the translate afterwards.
        paint.reset();
        paint.setAntiAlias(true);

        // Shifts only along x, so the box is drawn from y 0 of the canvas and not from the top
        // argument.
        canvas.translate(x, 0);
        RectF rect = new RectF(0, 0, width, height);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        paint.reset();
        paint.setColor(textColor);
        paint.setStrokeWidth(3);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Places the baseline so the text is centered vertically in the box. With height 48,
        // fm.top -26 and fm.bottom 7: (48 - 7 - 26) / 2 = 7, then 7 + 26 = 33.
        int textMarginTop = ((int) (rect.bottom - rect.top - fm.bottom) + fm.top) / 2 - fm.top;
        canvas.drawText(text.toString().substring(start, end), paddingLeft, textMarginTop, paint);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,  Paint.FontMetricsInt fm) {
        int width = measureText(text, start, end) + paddingLeft + paddingRight;
        int height = (int) (textSize + paddingTop + paddingBottom);
        if (fm != null){
            // Giving the whole height as ascent with zero descent makes the line reserve the box's
            // full height above the baseline.
            fm.ascent = -height;
            fm.descent = 0;

            fm.top = fm.ascent;
            fm.bottom = 0;
        }

        return width;
    }
}
