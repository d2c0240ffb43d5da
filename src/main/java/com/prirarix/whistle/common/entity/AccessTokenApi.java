package com.prirarix.whistle.common.entity;

/**
 * The "access_token" entry of the cloud config: where the course widget asks for the token of the
 * course service (CourseWidget.loadCourses); the token itself arrives as AccessToken.
 */
public class AccessTokenApi {

    /**
     * There is no setter, so this is null unless the config entry holds an address.
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
