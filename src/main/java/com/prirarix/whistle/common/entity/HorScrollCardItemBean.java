/*
 * Holds one item of a hor_scroll tab's content: a title, subtitle, image and url, read through
 * getters only, with no setters.
 */
package com.prirarix.whistle.common.entity;

/**
 * One tile of a horizontally scrolling card.
 */
public class HorScrollCardItemBean {

    private String title;
    private String subtitle;
    private String image;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
