package com.prirarix.whistle.common.entity;

/**
 * One row of a text card: title, text, time in epoch milliseconds, read state and link.
 */
public class TextCardItemBean {

    private String title;
    private String text;
    /**
     * Already in milliseconds, unlike TaskListBean's seconds, so no scaling is needed.
     */
    private long time;
    private boolean read;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public long getTime() {
        return time;
    }

    public boolean isRead() {
        return read;
    }

    public String getUrl() {
        return url;
    }
}
