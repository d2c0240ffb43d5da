/*
 * Base click listener that drops clicks arriving within debounceInterval milliseconds of the last
 * accepted one and passes accepted clicks to onClickAction.
 */
package app.appcenter.listener;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
	public int debounceInterval = 2000;
	public long lastClickTime;

	public DebouncedClickListener() {
	}

	public DebouncedClickListener(int debounceInterval) {
		this.debounceInterval = debounceInterval;
	}

	@Override
	public void onClick(View v) {
		long time = System.currentTimeMillis();
		// Example with 2000: after a click accepted at 10000, a click at 11500 is dropped and one
		// at 12000 passes. A zero or negative gap also passes.
		boolean isClickTooFrequent = (0 < time - lastClickTime && time - lastClickTime < debounceInterval) ? true : false;
		if(isClickTooFrequent) {
			return;
		}
		lastClickTime = time;
		onClickAction(v);
	}


	public abstract void onClickAction(View v);
}
