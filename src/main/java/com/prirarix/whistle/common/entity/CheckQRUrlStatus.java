package com.prirarix.whistle.common.entity;

/**
 * Reply to the scanned-URL check; result 1 means the URL may be opened directly.
 */
public class CheckQRUrlStatus {

    /**
     * Stays 0 when the reply omits it, so the URL is not opened directly.
     */
    private int result;

    public int getResult() {
        return result;
    }
}
