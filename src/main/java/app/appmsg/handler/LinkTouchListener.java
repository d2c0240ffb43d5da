/*
 * Handles touches on the detail text so that a quick tap opens a link under the finger. A press
 * time is stored on ACTION_DOWN and compared on ACTION_UP. A tap under 500 ms is consumed whether
 * or not it hits a link, and focus may then move to the title. Longer presses are passed back to
 * the view.
 */
package app.appmsg.handler;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prirarix.whistle.module.appmsg.view.AppMessageDetailActivity;

/**
 * 消息详情 - 链接触摸事件监听器
 */
public class LinkTouchListener implements View.OnTouchListener {
    public final AppMessageDetailActivity activity;
    /**
     * The press start and release times share this instance across events, so a single listener
     * should serve a single TextView.
     */
    public long touchDownTime;
    public long touchUpTime;

    public LinkTouchListener(AppMessageDetailActivity activity) {
        this.activity = activity;
        this.touchDownTime = 0;
        this.touchUpTime = 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TextView textView = (TextView) v;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                touchUpTime = System.currentTimeMillis();

                // The raw touch point is moved into text layout coordinates by removing padding
                // and adding scroll, and the layout then maps it to a line and a character offset.
                int eventX = (int) event.getX();
                int eventY = (int) event.getY();
                eventX -= textView.getTotalPaddingLeft();
                eventY -= textView.getTotalPaddingTop();
                eventX += textView.getScrollX();
                eventY += textView.getScrollY();
                Layout layout = textView.getLayout();
                int line = layout.getLineForVertical(eventY);
                int off = layout.getOffsetForHorizontal(line, eventX);

                Spannable buffer = null;
                // Text without spans cannot hold links, so the event returns false and the view
                // handles it.
                if (textView.getText() instanceof Spannable) {
                    buffer = (Spannable) textView.getText();
                } else {
                    break;
                }
                // A press shorter than 500 ms counts as a tap; anything longer is left to the
                // view, for example for text selection.
                boolean doUp = touchUpTime - touchDownTime < 500;
                // Querying the same start and end offset finds spans covering the touched
                // character, and the first match is the one opened.
                URLSpan[] urlSpan = buffer.getSpans(off, off, URLSpan.class);
                if (urlSpan.length != 0) {
                    urlSpan[0].getURL();
                    if (doUp) {
                        urlSpan[0].onClick(textView);
                        restoreFocus(textView, buffer);
                        return true;
                    }
                } else {
                    // A quick tap off any link is still consumed, so it does not reach the view's
                    // own handling.
                    if (doUp) {
                        restoreFocus(textView, buffer);
                        return true;
                    }
                }
                // A long press on any text falls through to return false.
                break;
        }
        return false;
    }

    /**
     * 恢复焦点
     */
    public final void restoreFocus(View v, Spannable buffer) {
        // A selection whose start differs from its end means text is selected; focus then leaves
        // the text and goes to the title view, and an empty selection leaves focus unchanged.
        final int selectionStart = Selection.getSelectionStart(buffer);
        final int selectionEnd = Selection.getSelectionEnd(buffer);
        if (selectionStart != selectionEnd) {
            v.clearFocus();
            activity.titleView.requestFocus();
        }
    }
}
