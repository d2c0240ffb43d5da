package com.prirarix.whistle.module.dlut_notice.bean;

/**
 * One article of a link-style notice, whose msg_content is a JSON list of these. schema, when
 * set, is opened before url.
 */
public class DlutNoticeContentBean {

    /**
     * Nothing in this class assigns these fields, so each getter returns null unless the JSON
     * article filled it.
     */
    private String title;
    private String description;
    private String picurl;
    private String url;
    private String schema;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getUrl() {
        return url;
    }

    public String getSchema() {
        return schema;
    }
}
