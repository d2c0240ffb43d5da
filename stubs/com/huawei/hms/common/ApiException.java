/*
 * Stand-in for the HMS SDK's API failure (served by no Maven registry): the status code of a
 * failed call.
 */
package com.huawei.hms.common;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
