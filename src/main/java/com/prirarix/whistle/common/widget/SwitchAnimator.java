/*
 * Slides a switch thumb on a background thread. Each step moves the view's thumbPosition 2 pixels
 * toward target or toward 0, requests a redraw, posts a SwitchDragRunnable when a listener is set,
 * and sleeps 10 ms. At the end it posts a task to the main-thread handler that commits the checked
 * state.
 */
package com.prirarix.whistle.common.widget;

import app.common.widget.SwitchDragRunnable;

public class SwitchAnimator extends Thread {

    public final PortedSwitch switchView;
    public final boolean checked;
    /**
     * Scroll range captured when the animation starts.
     */
    public final int target;

    public SwitchAnimator(PortedSwitch switchView, boolean checked, int target) {
        this.switchView = switchView;
        this.checked = checked;
        this.target = target;
    }

    @Override
    public void run() {
        if(checked){
            while(true){
                // Clamped step: going from 0 to a target of 52 takes 26 steps, about 260 ms.
                float position = switchView.thumbPosition = Math.min(switchView.thumbPosition + 2, target);
                switchView.postInvalidate();
                if(switchView.positionListener != null){
                    switchView.handler.post(new SwitchDragRunnable(switchView,  position));
                }
                if(switchView.thumbPosition >= target){
                    // 动画完成后的操作，包括修改状态位，刷新状态.
                    switchView.handler.post(new CheckedEndTask(this));
                    break;
                }else{
                   try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        // An interrupt only cuts that pause short, and the loop goes on.
                        e.printStackTrace();
                    }
                }
            }
        }else {
            while(true){
                float position = switchView.thumbPosition = Math.max(switchView.thumbPosition - 2, 0);
                switchView.postInvalidate();
                if(switchView.positionListener != null){
                    switchView.handler.post(new SwitchDragRunnable(switchView,  position));
                }
                // Unchecking ends with a task that also re-enables the switch.
                if(switchView.thumbPosition <= 0){
                    // 动画完成后的操作，包括修改状态位，刷新状态.
                    switchView.handler.post(new EnableAndCheckEndTask(this));
                    break;
                }else{
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
