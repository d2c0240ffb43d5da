/*
 * Holds one item of an img_text tab's content: a title, body text, image and url, exposed by
 * getters alone.
 */
package com.prirarix.whistle.common.entity;

/**
 * One row of an image-and-text card.
 */
public class ImgTextCardItemBean {

    private String title;
    private String content;
    private String image;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
