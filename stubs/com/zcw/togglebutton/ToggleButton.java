/*
 * Stand-in for the open-source ToggleButton switch view of com.zcw.togglebutton (served by no Maven
 * registry): a rounded track with a round knob, on (green, knob right) or off (grey, knob left).
 * A tap toggles it and tells the listener. Member names are the ones the app's code uses: j is
 * the on state, c() turns it on, e(animate) shows the current state, w is the listener.
 */
package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ToggleButton extends View {

    /** Told the new state after a tap. */
    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    public static final int ON_COLOR = 0xFF4EBB7F;
    public static final int OFF_COLOR = 0xFFE0E0E0;

    /** Whether the switch is on. */
    public boolean j;
    /** The listener told of taps. */
    public OnToggleChanged w;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        // The library also reads its colour attributes from attrs; this stub passes attrs only to
        // View.
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                j = !j;
                e(true);
                if (w != null) {
                    w.onToggle(j);
                }
            }
        });
    }

    /** Turns the switch on without telling the listener. */
    public void c() {
        j = true;
        e(false);
    }

    /** Shows the current state (the stand-in draws it at once, with or without animate). */
    public void e(boolean animate) {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec), resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth(), height = getHeight();
        float radius = height / 2f;
        paint.setColor(j ? ON_COLOR : OFF_COLOR);
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(0xFFFFFFFF);
        float knob = radius - height * 0.08f;
        canvas.drawCircle(j ? width - radius : radius, radius, knob, paint);
    }
}
