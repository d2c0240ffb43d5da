/*
 * Stand-in for the vivo push SDK's action listener (served by no Maven registry): hears the state
 * of a push action, 0 meaning success.
 */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
