/*
 * Holds client configuration: a numeric timestamp, several endpoint URLs, city and school list
 * payloads each paired with a Date stamp, and a hot_city string. Every field is a plain property
 * with a getter and a setter, no validation and no defaults, so unset strings and Dates are null
 * and timestamp is 0.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.util.Date;

public class ConfigBean implements Serializable {
    /**
     * Fixed at 1 so Java serialization does not derive a version from the class shape; a change
     * that stored copies cannot be read with needs this value changed.
     */
    private static final long serialVersionUID = 1L;
    /**
     * A plain long, so an unset config reads as 0 rather than null, unlike the Date stamps below.
     */
    private long timestamp;
    private String url_web_server;
    private String url_main_server;
    /**
     * Kept apart from url_main_server; neither value is derived from the other, so each must be
     * set on its own.
     */
    private String url_main_server_https;
    private String url_crash_upload;
    private String url_download;
    private String url_feedback;
    private String url_upload;
    /**
     * Stored as one unparsed String; its Date stamp is a separate field, and no setter here
     * updates the two together.
     */
    private String game_city_list;
    private String game_school_list;
    /**
     * Dates are stored and returned by reference, so changing a Date taken from the getter also
     * changes this bean.
     */
    private Date game_city_list_timestamp;
    private Date game_school_list_timestamp;
    private String hot_city;

    public String getGame_city_list() {
        return game_city_list;
    }

    public Date getGame_city_list_timestamp() {
        return game_city_list_timestamp;
    }

    public String getGame_school_list() {
        return game_school_list;
    }

    public Date getGame_school_list_timestamp() {
        return game_school_list_timestamp;
    }

    public String getHot_city() {
        return hot_city;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUrl_crash_upload() {
        return url_crash_upload;
    }

    public String getUrl_download() {
        return url_download;
    }

    public String getUrl_feedback() {
        return url_feedback;
    }

    public String getUrl_main_server() {
        return url_main_server;
    }

    public String getUrl_main_server_https() {
        return url_main_server_https;
    }

    public String getUrl_upload() {
        return url_upload;
    }

    public String getUrl_web_server() {
        return url_web_server;
    }

    public void setGame_city_list(String game_city_list) {
        this.game_city_list = game_city_list;
    }

    public void setGame_city_list_timestamp(Date game_city_list_timestamp) {
        this.game_city_list_timestamp = game_city_list_timestamp;
    }

    public void setGame_school_list(String game_school_list) {
        this.game_school_list = game_school_list;
    }

    public void setGame_school_list_timestamp(Date game_school_list_timestamp) {
        this.game_school_list_timestamp = game_school_list_timestamp;
    }

    public void setHot_city(String hot_city) {
        this.hot_city = hot_city;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUrl_crash_upload(String url_crash_upload) {
        this.url_crash_upload = url_crash_upload;
    }

    public void setUrl_download(String url_download) {
        this.url_download = url_download;
    }

    public void setUrl_feedback(String url_feedback) {
        this.url_feedback = url_feedback;
    }

    public void setUrl_main_server(String url_main_server) {
        this.url_main_server = url_main_server;
    }

    public void setUrl_main_server_https(String url_main_server_https) {
        this.url_main_server_https = url_main_server_https;
    }

    public void setUrl_upload(String url_upload) {
        this.url_upload = url_upload;
    }

    public void setUrl_web_server(String url_web_server) {
        this.url_web_server = url_web_server;
    }
}
