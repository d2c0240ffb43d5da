/*
 * Carries the read and receipt state of one sent notice to the screens: setters fill the counts,
 * total, update time and flags one at a time, while the four user lists have getters only and stay
 * null unless something fills the fields directly.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Read and receipt counts of a sent notice, with the pages of users behind them. Counts are -1
 * and update_time is -1 until known; isSendFlag 1 means sent at once, 0 a scheduled send.
 */
public class MsgReadState implements Serializable {

    private String msg_id;
    private int readed_count = -1;
    private int unread_count = -1;
    private int receipted_count = -1;
    private int unreceipt_count = -1;
    /**
     * The total has the same -1 default; nothing here keeps it equal to the sum of the other
     * counts.
     */
    private int count = -1;
    private long update_time = -1;
    /**
     * Defaults to 1, so a state whose flag was never set reads as sent at once.
     */
    private int isSendFlag = 1;
    /**
     * Defaults to 0; isDeleted treats every value but 1, such as 2 or -1, as not deleted.
     */
    private int delete_flag = 0;
    /**
     * Each list holds the users behind the count of the same name, e.g. receipted_usrlist for
     * receipted_count; no code here checks list sizes against the counts.
     */
    private List<UserBean> receipted_usrlist;
    private List<UserBean> unreceipt_usrlist;
    private List<UserBean> readed_usrlist;
    private List<UserBean> unread_usrlist;

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public int getReaded_count() {
        return readed_count;
    }

    public void setReaded_count(int readed_count) {
        this.readed_count = readed_count;
    }

    public int getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }

    public int getReceipted_count() {
        return receipted_count;
    }

    public void setReceipted_count(int receipted_count) {
        this.receipted_count = receipted_count;
    }

    public int getUnreceipt_count() {
        return unreceipt_count;
    }

    public void setUnreceipt_count(int unreceipt_count) {
        this.unreceipt_count = unreceipt_count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public int getIsSendFlag() {
        return isSendFlag;
    }

    public void setIsSendFlag(int isSendFlag) {
        this.isSendFlag = isSendFlag;
    }

    public void setDelete_flag(int delete_flag) {
        this.delete_flag = delete_flag;
    }

    /**
     * Only a delete_flag of 1 means the notice was deleted on the server.
     */
    public boolean isDeleted() {
        return delete_flag == 1;
    }

    public List<UserBean> getReceipted_usrlist() {
        return receipted_usrlist;
    }

    public List<UserBean> getUnreceipt_usrlist() {
        return unreceipt_usrlist;
    }

    public List<UserBean> getReaded_usrlist() {
        return readed_usrlist;
    }

    public List<UserBean> getUnread_usrlist() {
        return unread_usrlist;
    }
}
