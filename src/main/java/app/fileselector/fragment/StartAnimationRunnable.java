/*
 * Shows the type fragment's loading view and starts its loading animation, skipping the start when
 * there is no animation or it is already running. It touches views, so it has to run on the UI
 * thread.
 */
package app.fileselector.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.prirarix.fileselector.ui.TypeSelectFragment;

public class StartAnimationRunnable implements Runnable {
    public final TypeSelectFragment fragment;

    public StartAnimationRunnable(TypeSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadingView.setVisibility(View.VISIBLE);
        AnimationDrawable animation = fragment.loadingAnimation;
        if (animation != null && !animation.isRunning()) {
            fragment.loadingAnimation.start();
        }
    }
}
