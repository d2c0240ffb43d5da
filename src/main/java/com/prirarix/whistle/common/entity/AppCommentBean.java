package com.prirarix.whistle.common.entity;

import java.io.Serializable;

/**
 * One user comment on an app: rating score, comment text (URL-encoded), time in seconds and the
 * commenting user.
 */
public class AppCommentBean implements Serializable {

    private String jid;
    private float score;
    private String add_time;
    private String comment;
    private UserBean user_info;

    public String getJid() {
        return jid;
    }

    public float getScore() {
        return score;
    }

    /**
     * Seconds, held as text, so parse it before comparing times.
     */
    public String getAdd_time() {
        return add_time;
    }

    /**
     * URL-encoded; decode it before showing.
     */
    public String getComment() {
        return comment;
    }

    public UserBean getUser_info() {
        return user_info;
    }
}
