/*
 * Stand-in for the UnionPay payment SDK's entry point (served by no Maven registry). No payment
 * plugin stands behind it: starting a payment only answers that no plugin is installed, and nothing
 * is ever paid.
 */
package com.unionpay;

import android.content.Context;

public final class UPPayAssistEx {
    /** The answer when no payment plugin is installed on the device. */
    private static final int PLUGIN_NOT_FOUND = -1;

    private UPPayAssistEx() {
    }

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }
}
