package com.prirarix.whistle.common.entity;

/**
 * Parsed open_with setting of an app; browser "default" means the system browser.
 */
public class OpenWithBean {

    /**
     * Null when the parsed setting has no browser entry.
     */
    private String browser;

    public String getBrowser() {
        return browser;
    }
}
