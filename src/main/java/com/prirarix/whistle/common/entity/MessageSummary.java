/*
 * Holds the identifiers of one message as strings: app message id, message id, conversation id,
 * domain and user id. Each stays null until set.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;

public class MessageSummary implements Serializable {
    /**
     * Fixed at 1, so serialized instances stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 1;
    private String app_msg_id;
    private String conversation_id;
    private String domain;
    private String msg_id;
    private String user_id;


    public String getApp_msg_id() {
        return this.app_msg_id;
    }

    /**
     * The conversation id accessors are final, so subclasses cannot override them, unlike the
     * other accessors.
     */
    public final String getConversation_id() {
        return this.conversation_id;
    }

    public String getDomain() {
        return this.domain;
    }

    public String getMsg_id() {
        return this.msg_id;
    }

    public String getUser_id() {
        return this.user_id;
    }

    public void setApp_msg_id(String app_msg_id) {
        this.app_msg_id = app_msg_id;
    }

    public final void setConversation_id(String conversation_id) {
        this.conversation_id = conversation_id;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
