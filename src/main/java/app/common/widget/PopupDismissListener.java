/*
 * Click listener that closes the popup window passed to its constructor whenever a view it is set
 * on is clicked.
 */
package app.common.widget;

import android.view.View;
import android.widget.PopupWindow;

public class PopupDismissListener implements View.OnClickListener {

	public final PopupWindow		window;

	public PopupDismissListener(NoticeFileView orgView, PopupWindow window) {
		this.window = window;
	}

	@Override
	public void onClick(View v) {
		window.dismiss();
	}

}
