/*
 * Carries one notice or app message between the server, the notice list and other screens, and can
 * be passed whole through Java serialization. The raw int fields keep the server's codes. The
 * boolean helpers each test one code: isScheduleSend, isAuthoritative, isMark, isReceipt, isMarked
 * and isReceipted. Row state for the list is kept in transient fields, so it never travels with
 * the notice.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;

/**
 * A notice or app message. is_receipt says what the receivers are asked for: 0 nothing, 1 a mark
 * ("signed"), 2 a receipt with options; is_receipted_flag is what this receiver has done: 1 marked,
 * 2 receipted. isSendFlag is 1 for a notice sent at once and 0 for a scheduled one. Times are epoch
 * milliseconds once stored (the server sends seconds and the callers scale them).
 */
public class NoticeBean implements Serializable {

    /**
     * A fixed id keeps Java serialization from deriving one from the class shape, so stored copies
     * stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String msg_id;
    private int msg_type;
    private String title;
    private String msg_content;
    private String send_uid;
    /**
     * Serializing a NoticeBean with Java serialization needs user_info, app_info, readState and
     * the contents of extraForEntry to be Serializable or null; otherwise it throws
     * NotSerializableException.
     */
    private UserBean user_info;
    private String app_id;
    private AppBean app_info;
    private long create_time;
    private long send_time;
    private long recv_time;
    /**
     * Starts at 1, so a notice whose flag is never set counts as sent at once, not scheduled.
     */
    private int isSendFlag = 1;
    private int isCancel;
    private int is_authoritative;
    private int is_receipt;
    private int is_receipted_flag;
    private String receipt_opt;
    private String receipt_opt_info;
    private String receipt_opt_json;
    private boolean is_read;
    private boolean is_collected;
    private MsgReadState readState;
    private EntryEntity extraForEntry;

    /** Row state of the notice list, not part of the notice. */
    private transient boolean selected;
    /**
     * Transient like selected: Java serialization and Gson skip it, so it is false in every copy
     * read back.
     */
    private transient boolean showTime;

    /**
     * Extra data of the single list row that stands for all app messages: how many are unread and
     * the latest one.
     */
    public static class EntryEntity implements Serializable {
        public int unreadCount;
        /**
         * The latest app message shown on the entry row. Being a NoticeBean itself, it is
         * serialized along with the row.
         */
        public NoticeBean relatedAppMessage;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg_content() {
        return msg_content;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public String getSend_uid() {
        return send_uid;
    }

    public void setSend_uid(String send_uid) {
        this.send_uid = send_uid;
    }

    public UserBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserBean user_info) {
        this.user_info = user_info;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public AppBean getApp_info() {
        return app_info;
    }

    public void setApp_info(AppBean app_info) {
        this.app_info = app_info;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getSend_time() {
        return send_time;
    }

    public void setSend_time(long send_time) {
        this.send_time = send_time;
    }

    public long getRecv_time() {
        return recv_time;
    }

    public void setRecv_time(long recv_time) {
        this.recv_time = recv_time;
    }

    public int getIsSendFlag() {
        return isSendFlag;
    }

    public void setIsSendFlag(int isSendFlag) {
        this.isSendFlag = isSendFlag;
    }

    /**
     * Only a flag of exactly 0 counts as scheduled; 1 or any other value reads as sent at once.
     */
    public boolean isScheduleSend() {
        return isSendFlag == 0;
    }

    public int getIsCancel() {
        return isCancel;
    }

    public void setIsCancel(int isCancel) {
        this.isCancel = isCancel;
    }

    public int getIs_authoritative() {
        return is_authoritative;
    }

    public void setIs_authoritative(int is_authoritative) {
        this.is_authoritative = is_authoritative;
    }

    /**
     * True only for 1; 0 and any other code read as not authoritative.
     */
    public boolean isAuthoritative() {
        return is_authoritative == 1;
    }

    public int getIs_receipt() {
        return is_receipt;
    }

    public void setIs_receipt(int is_receipt) {
        this.is_receipt = is_receipt;
    }

    /**
     * True only when is_receipt is 1. A notice asking for a receipt (2) is not a mark notice, so
     * telling the three kinds apart takes both isMark and isReceipt.
     */
    public boolean isMark() {
        return is_receipt == 1;
    }

    public boolean isReceipt() {
        return is_receipt == 2;
    }

    public int getIs_receipted_flag() {
        return is_receipted_flag;
    }

    public void setIs_receipted_flag(int is_receipted_flag) {
        this.is_receipted_flag = is_receipted_flag;
    }

    /**
     * Any non-zero flag counts, so a receiver who sent a receipt (2) is also reported as marked.
     * isReceipted tells the two apart.
     */
    public boolean isMarked() {
        return is_receipted_flag != 0;
    }

    /**
     * Only 2 counts: a receiver who only marked (1) gets false here but true from isMarked.
     */
    public boolean isReceipted() {
        return is_receipted_flag == 2;
    }

    /** The chosen receipt option numbers. */
    public String getReceipt_opt() {
        return receipt_opt;
    }

    public void setReceipt_opt(String receipt_opt) {
        this.receipt_opt = receipt_opt;
    }

    /** The text the receiver added to the receipt. */
    public String getReceipt_opt_info() {
        return receipt_opt_info;
    }

    public void setReceipt_opt_info(String receipt_opt_info) {
        this.receipt_opt_info = receipt_opt_info;
    }

    /** The receipt options offered, as ReceiptOptBean JSON. */
    public String getReceipt_opt_json() {
        return receipt_opt_json;
    }

    public void setReceipt_opt_json(String receipt_opt_json) {
        this.receipt_opt_json = receipt_opt_json;
    }

    public boolean isRead() {
        return is_read;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }

    public boolean isCollected() {
        return is_collected;
    }

    public void setIs_collected(boolean is_collected) {
        this.is_collected = is_collected;
    }

    public MsgReadState getReadState() {
        return readState;
    }

    public void setReadState(MsgReadState readState) {
        this.readState = readState;
    }

    public EntryEntity getExtraForEntry() {
        return extraForEntry;
    }

    public void setExtraForEntry(EntryEntity extraForEntry) {
        this.extraForEntry = extraForEntry;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }
}
