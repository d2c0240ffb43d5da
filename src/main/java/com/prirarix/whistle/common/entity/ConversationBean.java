/*
 * Holds one conversation message: ids, type, content, title, read and collected flags, times, and
 * the sender's UserBean. user_info starts as an empty UserBean, so getShowName normally reads its
 * name; the fallback name applies only after setUser_info(null).
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;

public class ConversationBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String msg_id;
    private String send_uid;
    private UserBean user_info = new UserBean();
    private int msg_type;
    private String msg_content;
    private long create_time;
    private String title;
    /**
     * Booleans default to false, so an unset message reads as unread and not collected.
     */
    private boolean is_collected;
    private boolean is_read;
    private long recv_time;
    private long send_time;

    /**
     * Reads send_time, the same field setCreate_time writes, so a create time round-trips through
     * send_time rather than create_time.
     */
    public long getCreate_time() {
        return send_time;
    }

    public String getMsg_content() {
        return msg_content;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public long getRecv_time() {
        return recv_time;
    }

    public String getSend_uid() {
        return send_uid;
    }

    /**
     * When user_info is set, its name is returned even if that name is null; only a null user_info
     * gives the fixed fallback string.
     */
    public String getShowName() {
        if (this.user_info != null) {
            return user_info.getName();
        }
        return "\u795e\u79d8\u4eba";
    }

    public String getTitle() {
        return title;
    }

    public UserBean getUser_info() {
        return user_info;
    }

    public boolean isCollected() {
        return is_collected;
    }

    public boolean isRead() {
        return is_read;
    }

    public void setCreate_time(long create_time) {
        this.send_time = create_time;
    }

    public void setIs_collected(boolean is_collected) {
        this.is_collected = is_collected;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public void setRecv_time(long recv_time) {
        this.recv_time = recv_time;
    }

    public void setSend_uid(String send_uid) {
        this.send_uid = send_uid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser_info(UserBean user_info) {
        this.user_info = user_info;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
