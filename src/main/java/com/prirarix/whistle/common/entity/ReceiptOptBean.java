/*
 * Describes the receipt choices attached to a received message: the option texts, their title and
 * whether location is enabled.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 收到的消息中回执选项Bean
 */
public class ReceiptOptBean implements Serializable {

    /**
     * 回执选项数组
     */
    private List<String> receipt_opt_ary;
    /**
     * 回执选项标题
     */
    private String receipt_opt_title;
    /**
     * 是否开启定位功能
     */
    private int winfo_flag;

    public List<String> getReceipt_opt_ary() {
        return receipt_opt_ary;
    }

    /**
     * Getter and setter names leave out "opt" but read and write receipt_opt_title.
     */
    public String getReceipt_title() {
        return receipt_opt_title;
    }

    public int getWinfo_flag() {
        return winfo_flag;
    }

    public void setReceipt_opt_ary(List<String> receipt_opt_ary) {
        this.receipt_opt_ary = receipt_opt_ary;
    }

    public void setReceipt_title(String receipt_opt_title) {
        this.receipt_opt_title = receipt_opt_title;
    }

    public void setWinfo_flag(int winfo_flag) {
        this.winfo_flag = winfo_flag;
    }

    /**
     * 返回是否开启定位功能
     */
    public boolean wInfoOpened() {
        // Only the value 1 counts as enabled; 0, 2 or any other value reads as off.
        return winfo_flag == 1;
    }
}
