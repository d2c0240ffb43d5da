/*
 * Click handler that deliberately does nothing; the constructor ignores the fragment it receives.
 */
package app.notice.listener;

import android.view.View;

import app.appcenter.listener.ViewClickHandler;

public class NoOpClickListener extends ViewClickHandler {

	public NoOpClickListener(NoticeReadPeopleFragment fragment) {
	}

	@Override
	public void handleClick(View v) {
		// do nothing;
	}
}
