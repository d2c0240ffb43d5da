/*
 * Starts the intent's activity with a fade transition and finishes the welcome activity one second
 * later.
 */
package app.welcome.ui;

import android.content.Intent;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

public final class StartIntentTask implements Runnable {
	public final Intent intent;
	public final WelcomeActivity activity;

	@Override
	public final void run() {
		WelcomeActivity activity = this.activity;
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.act_alpha_in, R.anim.act_alpha_out);
		// Finishing is delayed on the activity's handler, leaving 1000 ms for the transition
		// before the welcome screen goes away.
		activity.handler.postDelayed(new Runnable() {
			@Override
			public final void run() {
				activity.finish();
			}
		}, 1000L);
	}

	public StartIntentTask(WelcomeActivity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}
}
