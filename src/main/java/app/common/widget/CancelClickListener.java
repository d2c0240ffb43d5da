/*
 * Click listener that closes the popup window it was built with; NoticeImagePanel uses it for its
 * popup's cancel button.
 */
package app.common.widget;

import android.view.View;
import android.widget.PopupWindow;

public class CancelClickListener implements View.OnClickListener {

	public final PopupWindow window;

	public CancelClickListener(NoticeImagePanel imagePanel, PopupWindow window) {
		this.window = window;
	}

	@Override
	public void onClick(View v) {
		window.dismiss();
	}

}
