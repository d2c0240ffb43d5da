/*
 * Click listener that closes the selector's dialog without reading or storing the chosen time.
 */
package app.timeselector;

import android.view.View;

import com.prirarix.whistle.common.widget.timeselector.TimeSelector;

public class TimeSelectorCancelListener implements View.OnClickListener {

	private final TimeSelector timeSelector;
	public TimeSelectorCancelListener(TimeSelector host) {
		this.timeSelector = host;
	}
	@Override
	public void onClick(View v) {
		timeSelector.dialog.dismiss();
	}

}
