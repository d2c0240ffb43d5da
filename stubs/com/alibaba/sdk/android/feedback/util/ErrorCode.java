/*
 * Stand-in for the feedback SDK's error codes (the SDK is served by no Maven registry): the code a
 * feedback page reports, looked up by its number; unknown numbers map to UNKNOWN_ERROR.
 */
package com.alibaba.sdk.android.feedback.util;

public enum ErrorCode {
    /**
     * This is the only code, so getErrorCode always returns it.
     */
    UNKNOWN_ERROR(-1);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static ErrorCode getErrorCode(int code) {
        for (ErrorCode value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return UNKNOWN_ERROR;
    }
}
