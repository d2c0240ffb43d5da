/*
 * Carries the outcome of a card request: a status code, a description, a refresh flag, result
 * text, a qr_id and an authority flag, plus an optional nested AppInfo. Raw int codes sit beside
 * boolean views that test for exactly 1. The getAppName, getAppUrl and getAppId shortcuts read
 * through app_info and give null when it is unset, so callers need no null check of their own.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;

public class CardResultBean implements Serializable {
    private int status;
    private String description;
    private int need_refresh;
    private String result;
    private String qr_id;

    private boolean authority;

    private AppInfo app_info;

    public static class AppInfo implements Serializable {
        private String app_id;
        private String icon;
        private String app_name;
        private String url;

        public String getApp_id() {
            return app_id;
        }

        public String getIcon() {
            return icon;
        }

        public String getApp_name() {
            return app_name;
        }

        public String getUrl() {
            return url;
        }

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public int getStatus() {
        return status;
    }

    /**
     * Only status 1 counts as success; 0, 2 or a negative code all give false.
     */
    public boolean isOk() {
        return status == 1;
    }

    public String getDescription() {
        return description;
    }

    public int getNeedRefresh() {
        return need_refresh;
    }

    /**
     * True only when need_refresh is 1; getNeedRefresh still exposes the raw code for any other
     * value.
     */
    public boolean isNeedRefresh() {
        return need_refresh == 1;
    }

    public String getResult() {
        return result;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNeedRefresh(int need_refresh) {
        this.need_refresh = need_refresh;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setAppInfo(AppInfo info) {
        this.app_info = info;
    }

    public AppInfo getAppInfo() {
        return this.app_info;
    }

    /**
     * Returns null both when app_info is unset and when its app_name is null, so a null result
     * does not tell the two cases apart.
     */
    public String getAppName() {
        return this.app_info != null ? this.app_info.getApp_name() : null;
    }

    public String getAppUrl() {
        return this.app_info != null ? this.app_info.getUrl() : null;
    }

    public String getAppId() {
        return this.app_info != null ? this.app_info.getApp_id() : null;
    }

    public boolean isAuthority() {
        return authority;
    }

    public void setAuthority(boolean authority) {
        this.authority = authority;
    }
}
