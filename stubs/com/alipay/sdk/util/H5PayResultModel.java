/*
 * Stand-in for the Alipay payment SDK's H5 pay result (served by no Maven registry): the URL the
 * page should go back to after a payment.
 */
package com.alipay.sdk.util;

public class H5PayResultModel {
    private final String returnUrl;

    public H5PayResultModel(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}
