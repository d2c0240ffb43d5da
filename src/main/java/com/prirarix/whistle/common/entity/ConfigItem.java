/*
 * Holds one key/value configuration entry with the Date it was modified, as plain properties with
 * no validation; the Date is held by reference.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.util.Date;

public class ConfigItem implements Serializable {
    /**
     * A fixed serial version keeps stored copies readable across compatible changes.
     */
    private static final long serialVersionUID = 1L;
    private String key;
    private String value;
    private Date modify_time;

    public String getKey() {
        return key;
    }

    public Date getModify_time() {
        return modify_time;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setModify_time(Date modify_time) {
        this.modify_time = modify_time;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
