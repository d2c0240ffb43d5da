package com.prirarix.whistle.common.entity;

/**
 * The "access_token" entry of the cloud config. The client reads no member of it yet; the course
 * token itself arrives as AccessToken.
 */
public class AccessTokenApi {
}
