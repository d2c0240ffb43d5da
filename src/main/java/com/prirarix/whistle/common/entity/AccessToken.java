package com.prirarix.whistle.common.entity;

/**
 * Token reply of the course service, needed before the course list can be fetched.
 */
public class AccessToken {

    /**
     * There is no setter, so this is null unless the parsed reply holds a token.
     */
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
