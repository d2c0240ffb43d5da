/*
 * Holds a score string and an unread count.
 */
package com.prirarix.whistle.common.entity;

import android.text.TextUtils;

public class GiftHomeBean {
    private String score;
    private int unread_count;

    /**
     * TextUtils.isEmpty is true for both null and "", so either case reads as "0".
     */
    public String getScore() {
        return TextUtils.isEmpty(this.score) ? "0" : this.score;
    }

    public int getUnread_count() {
        return this.unread_count;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }
}
