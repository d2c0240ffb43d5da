package com.prirarix.whistle.common.entity;

/**
 * One figure of a data card: the value, its text colour (hex) and the caption under it.
 */
public class DataCardItemBean {

    private String value;
    /**
     * Kept as the server's hex text, not as a parsed colour value.
     */
    private String color;
    private String title;

    public String getValue() {
        return value;
    }

    public String getColor() {
        return color;
    }

    public String getTitle() {
        return title;
    }
}
