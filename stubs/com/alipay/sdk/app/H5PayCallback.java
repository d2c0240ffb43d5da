/*
 * Stand-in for the Alipay payment SDK's H5 pay callback (served by no Maven registry): the page
 * hands a payment URL to PayTask, which reports the outcome here.
 */
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
