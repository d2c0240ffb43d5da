/*
 * Stand-in for the iFlytek speech SDK (served by no Maven registry): told once a recognizer has
 * started up, with 0 for success or an error code.
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
