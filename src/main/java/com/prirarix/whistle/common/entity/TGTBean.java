package com.prirarix.whistle.common.entity;

/**
 * One CAS ticket-granting cookie from the login reply: it is set as a browser cookie
 * name=value for domain, and expires is its lifetime in seconds.
 */
public class TGTBean {

    private String name;
    private String value;
    private String domain;
    /**
     * The lifetime in seconds arrives as text, so it must be parsed before it sets a cookie
     * expiry.
     */
    private String expires;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getDomain() {
        return domain;
    }

    public String getExpires() {
        return expires;
    }
}
