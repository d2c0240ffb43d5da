/*
 * On click, closes the activity held by the given SchoolConfigCallback, ending the screen after a
 * failed school config fetch.
 */
package app.welcome.ui;

import android.view.View;

public final class ExitClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View view) {
		this.activity.activity.finish();
	}

	public ExitClickListener(SchoolConfigCallback activity) {
		this.activity = activity;
	}

	public final SchoolConfigCallback activity;
}
