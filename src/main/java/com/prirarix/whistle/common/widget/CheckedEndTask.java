/*
 * Posted to the main thread when an animation ends, it commits the animator's checked value to the
 * switch.
 */
package com.prirarix.whistle.common.widget;

public class CheckedEndTask implements Runnable {

    public final SwitchAnimator animator;

    public CheckedEndTask(SwitchAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void run() {
        animator.switchView.setChecked(animator.checked);
    }
}
