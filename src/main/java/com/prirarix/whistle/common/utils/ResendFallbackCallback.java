/*
 * Passed by ResendMsgInfoCallback to WhistleUtils.resendMessages; when its response arrives it
 * ignores the result and notifies the owning callback's NoticeCallback with the stored event, if
 * one was given.
 */
package com.prirarix.whistle.common.utils;

import app.api.ApiCallback;
import app.api.HttpTask;
import app.data.store.NoticeCallback;

public class ResendFallbackCallback extends ApiCallback {
    private final ResendMsgInfoCallback outer;

    public ResendFallbackCallback(ResendMsgInfoCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onResponse(HttpTask request) {
        NoticeCallback mCallback = outer.callback;
        if (mCallback != null) {
            mCallback.onNotice(outer.event);
        }
    }
}
