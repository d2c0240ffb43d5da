/*
 * Stand-in for the Alipay payment SDK's pay task (served by no Maven registry). No payment service
 * stands behind it: it takes over no URL and never reports a payment, so a page's payment link
 * stays in the browser and nothing is ever paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /**
     * The real SDK takes over an Alipay H5 payment URL and pays it natively. Without the service
     * nothing is taken over (false) and the callback is never called.
     */
    public boolean payInterceptorWithUrl(String url, boolean showLoading, H5PayCallback callback) {
        return false;
    }
}
