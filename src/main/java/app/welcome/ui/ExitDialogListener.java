/*
 * Dialog button handler that dismisses the dialog and finishes the welcome activity. The exit mode
 * chosen at construction decides whether the whole process is ended as well.
 */
package app.welcome.ui;

import android.content.DialogInterface;

import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

public final class ExitDialogListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int button) {
		WelcomeActivity activity = this.activity;
		int mode = this.exitMode;
		dialog.dismiss();
		activity.finish();
		// Mode 2 also terminates the process
		if (mode == 2) {
			System.exit(1);
		}

	}

	public ExitDialogListener(WelcomeActivity activity, int exitMode) {
		this.activity = activity;
		this.exitMode = exitMode;
	}

	/**
	 * Any value other than 2 only finishes the activity.
	 */
	public final int exitMode;
	public final WelcomeActivity activity;
}
