/*
 * Stand-in for the iFlytek speech SDK (served by no Maven registry): one chunk of recognized text.
 */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
