/*
 * A text view that moves textX left by one pixel every 30 ms through scrollHandler once message 0
 * is posted. When textX turns negative it jumps back to startX, counts a repeat, and goes on after
 * 500 ms while repeats remain. Attaching sets the start position and clears detached, and
 * detaching stops rescheduling and drops queued messages.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.storage.MiscUtilsKt;

public class MarqueeTextView extends AppCompatTextView {

    public int viewHeight; // 文本控件高
    public boolean detached; // 是否以取消了滚动
    public float startX;
    public float textX;
    public int repeatCount = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the view.
     */
    public Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                // The second test adds nothing for negative values, so the reset happens once
                // textX drops below 0. From a startX of 1080, that takes 1081 steps.
                if (textX < 0 && Math.abs(textX) > 0) {
                    textX = startX;
                    invalidate();

                    // 移动次数加1
                    if (++repeatCount < maxRepeat) {
                        if (!detached) {
                            // 延迟500ms后发送下个消息
                            this.sendEmptyMessageDelayed(0, 500);
                        }
                    }
                } else {
                    textX -= 1;
                    invalidate();
                    if (!detached) {
                        // 延迟30ms后发送下个消息
                        this.sendEmptyMessageDelayed(0, 30);
                    }
                }
            }

            super.handleMessage(msg);
        }
    };

    /** 最大重复循环次数 */
    public int maxRepeat = 1;

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Paint.FontMetrics fm = this.getPaint().getFontMetrics();
        float fontHeight = fm.bottom;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int viewWidth = getWidth(); // 控件宽

        // The height is cached here for the vertical placement in onDraw.
        viewHeight = getHeight();

        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onAttachedToWindow() {
        // 初始化滚动
        detached = false;
        // Both the start and current position are set to the first value from getScreenSize(), so
        // each attach restarts from there.
        textX = startX = MiscUtilsKt.getScreenSize()[0];
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        detached = true;
        // 如果还存在消息，则删除
        if (scrollHandler.hasMessages(0)) {
            scrollHandler.removeMessages(0);
        }

        super.onDetachedFromWindow();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Paint.FontMetrics fm = this.getPaint().getFontMetrics();
        float fontHeight = fm.bottom;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint.FontMetrics fm = this.getPaint().getFontMetrics();

        // The height is halved with integer division, e.g. height 100, descent 10 and ascent -40
        // give top 40 and a baseline of 40 + 25 = 65.
        float top = viewHeight / 2 - fm.descent;

        float bottom = top + (fm.descent - fm.ascent) / 2;

        String text = null;
        if (!TextUtils.isEmpty(text)) {
            canvas.drawText(text, this.textX, bottom, getPaint());
        }
    }
}
