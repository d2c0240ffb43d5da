/*
 * Touch handler for the notice body text that treats a quick tap as a link click. It times each
 * press from down to up, maps the lift point to a character offset, and clicks the first URLSpan
 * there when the press lasted under 500 ms. Quick taps, on a link or not, also drop any selected
 * range and consume the event. Longer presses return false, so the TextView's own touch handling
 * still runs.
 */
package app.notice.listener;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

public class NoticeLinkTouchListener implements View.OnTouchListener {
    public final NoticeDetailActivity activity;
    /**
     * Set on ACTION_DOWN and ACTION_UP; their difference is the press length in milliseconds.
     */
    public long downTime;
    public long upTime;

    public NoticeLinkTouchListener(NoticeDetailActivity noticeDetailActivity) {
        this.downTime = 0;
        this.upTime = 0;
        this.activity = noticeDetailActivity;
    }

    public final void clearSelection(View view, Spannable spannable) {
        // Acts only when a range is selected; a plain cursor has equal start and end.
        if (Selection.getSelectionStart(spannable) != Selection.getSelectionEnd(spannable)) {
            view.clearFocus();
            // Focus moves to the title view so the body text no longer holds it.
            this.activity.titleView.requestFocus();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        TextView textView = (TextView) view;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                this.upTime = System.currentTimeMillis();
                Long valueOf = Long.valueOf(this.upTime - this.downTime);
                int x = (int) motionEvent.getX();
                int y = (int) motionEvent.getY();
                // Converts touch coordinates to layout coordinates; for example, x 40 with 16 px
                // total left padding and scrollX 0 gives 24.
                x -= textView.getTotalPaddingLeft();
                y -= textView.getTotalPaddingTop();
                int scrollX = textView.getScrollX() + x;
                int scrollY = textView.getScrollY() + y;
                Layout layout = textView.getLayout();
                // Finds the line under y, then the character offset nearest x on that line; x now
                // holds that offset.
                x = layout.getOffsetForHorizontal(layout.getLineForVertical(scrollY), (float) scrollX);
                // Text that is not Spannable is never handled and the event is not consumed.
                if (textView.getText() instanceof Spannable) {
                    Spannable spannable = (Spannable) textView.getText();
                    // Using the offset as both start and end finds spans that cover that single
                    // character.
                    URLSpan[] uRLSpanArr = spannable.getSpans(x, x, URLSpan.class);
                    if (uRLSpanArr.length != 0) {
                        uRLSpanArr[0].getURL();
                        // Presses of 500 ms or longer fall through to return false.
                        if (valueOf.longValue() < 500) {
                            uRLSpanArr[0].onClick(textView);
                            clearSelection(textView, spannable);
                            return true;
                        }
                    } else if (valueOf.longValue() < 500) {
                        clearSelection(textView, spannable);
                        return true;
                    }
                }
                break;
        }
        return false;
    }
}
