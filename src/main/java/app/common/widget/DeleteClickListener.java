/*
 * Handles the delete button of an image panel's popup: the publishing activity removes that
 * panel's image, and then the popup closes.
 */
package app.common.widget;

import android.view.View;
import android.widget.PopupWindow;

import com.prirarix.whistle.module.notice.view.NoticePublishActivity;

public class DeleteClickListener implements View.OnClickListener {
	public final NoticeImagePanel item;
	public final NoticePublishActivity	activity;
	public final PopupWindow			window;

	public DeleteClickListener(NoticeImagePanel item, NoticePublishActivity activity, PopupWindow window) {
		this.item = item;
		this.activity = activity;
		this.window = window;
	}

	@Override
	public void onClick(View v) {
		activity.removeImage(item);
		window.dismiss();
	}

}
