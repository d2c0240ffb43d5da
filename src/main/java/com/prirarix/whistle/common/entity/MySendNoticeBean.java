/*
 * Holds one notice record: ids, title, type, send and create times, several integer flags, receipt
 * counts, a raw receipt-options JSON string and a list of UnreadState counts. Every field is a
 * plain value with a matching getter and setter. Nothing here derives one field from another or
 * checks the flags.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.util.List;

public class MySendNoticeBean implements Serializable {
    private String app_id;
    private long create_time;
    /**
     * isCancel, isSendFlag, is_authoritative and is_receipt are stored as raw ints. No getter maps
     * them to booleans, so callers decide which values count as set.
     */
    private int isCancel;
    private int isSendFlag;
    private int is_authoritative;
    private int is_receipt;
    private String msg_id;
    private int msg_type;
    /**
     * Kept as an unparsed string; nothing in this class reads or validates its JSON.
     */
    private String receipt_opt_json;
    /**
     * receipted_count and unreceipt_count are independent fields, not computed from each other or
     * from unRead.
     */
    private int receipted_count;
    private long send_time;
    private String send_uid;
    private String title;
    /**
     * Stays null until setUnRead is called.
     */
    private List<UnreadState> unRead;
    private int unreceipt_count;

    /**
     * UnreadState is an inner, non-static class, so each instance is tied to an enclosing
     * MySendNoticeBean and must be created through one. Java serialization of an UnreadState also
     * writes that enclosing bean.
     */
    public class UnreadState implements Serializable {
        public int count;

        public int getCount() {
            return this.count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    public String getApp_id() {
        return this.app_id;
    }

    public long getCreate_time() {
        return this.create_time;
    }

    public int getIsCancel() {
        return this.isCancel;
    }

    public int getIsSendFlag() {
        return this.isSendFlag;
    }

    public int getIs_authoritative() {
        return this.is_authoritative;
    }

    public int getIs_receipt() {
        return this.is_receipt;
    }

    public String getMsg_id() {
        return this.msg_id;
    }

    public int getMsg_type() {
        return this.msg_type;
    }

    public String getReceipt_opt_json() {
        return this.receipt_opt_json;
    }

    public int getReceipted_count() {
        return this.receipted_count;
    }

    public long getSend_time() {
        return this.send_time;
    }

    public String getSend_uid() {
        return this.send_uid;
    }

    public String getTitle() {
        return this.title;
    }

    public List<UnreadState> getUnRead() {
        return this.unRead;
    }

    public int getUnreceipt_count() {
        return this.unreceipt_count;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setIsCancel(int isCancel) {
        this.isCancel = isCancel;
    }

    public void setIsSendFlag(int isSendFlag) {
        this.isSendFlag = isSendFlag;
    }

    public void setIs_authoritative(int is_authoritative) {
        this.is_authoritative = is_authoritative;
    }

    public void setIs_receipt(int is_receipt) {
        this.is_receipt = is_receipt;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public void setReceipt_opt_json(String receipt_opt_json) {
        this.receipt_opt_json = receipt_opt_json;
    }

    public void setReceipted_count(int receipted_count) {
        this.receipted_count = receipted_count;
    }

    public void setSend_time(long send_time) {
        this.send_time = send_time;
    }

    public void setSend_uid(String send_uid) {
        this.send_uid = send_uid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnRead(List<UnreadState> list) {
        this.unRead = list;
    }

    public void setUnreceipt_count(int unreceipt_count) {
        this.unreceipt_count = unreceipt_count;
    }
}
