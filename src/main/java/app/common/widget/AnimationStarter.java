/*
 * Wraps a frame animation in a Runnable, so whoever schedules it decides when start is called.
 */
package app.common.widget;

import android.graphics.drawable.AnimationDrawable;

import com.prirarix.whistle.common.widget.AnanProgressBar;

public class AnimationStarter implements Runnable {
    public final AnimationDrawable animation;
    
    /**
     * The parent progress bar is accepted but not kept.
     */
    public AnimationStarter(AnanProgressBar parent, AnimationDrawable animation) {
    	this.animation = animation;
	}

	@Override
	public void run() {
		animation.start();
	}
}
