/*
 * Reruns the welcome activity's environment setup on each click, so setup can be retried in place
 * without restarting the screen.
 */
package app.welcome.ui;

import android.view.View;

import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

public final class RetryClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View view) {
		this.activity.initEnvironment();
	}

	public RetryClickListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	public final WelcomeActivity activity;
}
