/*
 * Opens the welcome activity's dialog with id 1 through Activity.showDialog, passing along the
 * bundle given at construction, so the dialog can be shown later from a queued task.
 */
package app.welcome.ui;

import android.os.Bundle;

import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

public final class ShowDialogTask implements Runnable {
	public final WelcomeActivity activity;
	public final Bundle bundle;

	@Override
	public final void run() {
		this.activity.showDialog(1, this.bundle);
	}

	public ShowDialogTask(WelcomeActivity activity, Bundle bundle) {
		this.activity = activity;
		this.bundle = bundle;
	}
}
