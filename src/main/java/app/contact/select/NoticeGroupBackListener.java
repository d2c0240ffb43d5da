/*
 * Click handler for the notice-group list's back control that holds the activity. Its handleClick
 * body is empty, so a click does nothing here.
 */
package app.contact.select;

import android.view.View;

import app.appcenter.listener.ViewClickHandler;

import com.prirarix.whistle.module.contact.view.NoticeGroupListActivity;

public class NoticeGroupBackListener extends ViewClickHandler {
	public final NoticeGroupListActivity activity;

	public NoticeGroupBackListener(final NoticeGroupListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleClick(View v) {

	}


}
