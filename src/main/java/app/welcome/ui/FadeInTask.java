/*
 * Reveals the welcome content with a fade, then begins the crash check and setup.
 */
package app.welcome.ui;

import android.animation.ObjectAnimator;
import android.view.View;

import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

public final class FadeInTask implements Runnable {
	public final WelcomeActivity activity;

	@Override
	public final void run() {
		WelcomeActivity activity = this.activity;
		// The view is made visible first, otherwise the alpha animation would play on a hidden
		// view.
		activity.contentView.setVisibility(View.VISIBLE);
		ObjectAnimator animator = ObjectAnimator.ofFloat(activity.contentView, "alpha", new float[]{0.0F, 1.0F});
		animator.setDuration(500L);
		animator.start();
		// start() returns at once, so this runs while the 500 ms fade is still playing, not after
		// it.
		activity.checkCrashAndInit();
	}

	public FadeInTask(WelcomeActivity activity) {
		this.activity = activity;
	}
}
