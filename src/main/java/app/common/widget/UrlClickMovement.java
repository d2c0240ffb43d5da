/*
 * Handles touches on links in a TextView and tells a tap from a long press by the time between the
 * down and up events. A quick tap on a web address opens it through WhistleUtils.openUrl. A long
 * press on any link goes to plain Touch handling, so no link is followed. Every other event falls
 * back to LinkMovementMethod.
 */
package app.common.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.MotionEvent;
import android.widget.TextView;

import com.prirarix.whistle.common.utils.WhistleUtils;

import java.util.regex.Matcher;

public class UrlClickMovement extends LinkMovementMethod {

	/**
	 * These times are shared by all calls on this instance, so a down and its matching up must
	 * reach the same object.
	 */
	public long downTime = 0;
	public long upTime = 0;

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = System.currentTimeMillis();
		} else if (action == MotionEvent.ACTION_UP) {
			upTime = System.currentTimeMillis();

			Long topOnClickTime = upTime - downTime;

			int x = (int) event.getX();
			int y = (int) event.getY();

			// The touch point is shifted from view coordinates into layout coordinates: padding is
			// removed and scroll is added, so the right character is found in scrolled text.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			// Only the first span at the touched offset is considered.
			URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
			if (link.length != 0) {
				String url = link[0].getURL();
				Matcher mat = Patterns.WEB_URL.matcher(url);
				if (mat.find()) {// Url
					// The cutoff is strict. A 300 ms press on a web address opens it, while
					// exactly 500 ms is treated as a long press.
					if (topOnClickTime < 500) {// 点击Url
						WhistleUtils.openUrl(widget.getContext(), url);
						return true;
					} else {// 长按Url
						return Touch.onTouchEvent(widget, buffer, event);
					}
				} else {// 非url Link 过滤
					// A non-web link pressed for more than 500 ms skips link handling. Shorter
					// presses fall through to the superclass, which handles the link as usual.
					if (topOnClickTime > 500) {// 长按
						return Touch.onTouchEvent(widget, buffer, event);
					}
				}
			}
		}
		return super.onTouchEvent(widget, buffer, event);
	}

	public static UrlClickMovement instance;

}
