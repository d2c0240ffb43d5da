/*
 * On confirm, formats the selector's chosen time as yyyy-MM-dd HH:mm. It writes that text into the
 * time view of the host's activity and then closes the dialog.
 */
package app.timeselector;

import android.view.View;

import app.notice.listener.NoticePublishTimeListener;

import com.prirarix.whistle.common.widget.timeselector.TimeSelector;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeSelectorConfirmListener implements View.OnClickListener {

	private final TimeSelector timeSelector;
	public TimeSelectorConfirmListener(TimeSelector host) {
		timeSelector = host;
	}
	@Override
	public void onClick(View v) {
		
		// The host must be a NoticePublishTimeListener; for any other host, the cast below throws
		// a ClassCastException.
		TimeSelector.TimeSelectorHost mhost = timeSelector.host;
		Date dateTime = timeSelector.selectedCalendar.getTime();
		String dateTimeStr = "";
		if (dateTime != null) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			dateTimeStr = format.format(dateTime);
		}

		((NoticePublishTimeListener) mhost).activity.timeView.setText(dateTimeStr);

		timeSelector.dialog.dismiss();
	}

}
