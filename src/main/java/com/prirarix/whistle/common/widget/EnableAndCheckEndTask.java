/*
 * Posted to the main thread when the thumb has slid back to zero, it re-enables the switch and
 * commits the animator's checked value.
 */
package com.prirarix.whistle.common.widget;

public class EnableAndCheckEndTask implements Runnable {

    public final SwitchAnimator animator;

    public EnableAndCheckEndTask(SwitchAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void run() {
        animator.switchView.setEnabled(true);
        animator.switchView.setChecked(animator.checked);
    }
}
