/*
 * Holds the receipt state of one message: a flag, when the receipt was given, the chosen option
 * and the options' JSON.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;

/**
 * 消息回执信息Bean
 */
public class  ReceiptBean implements Serializable {
    /**
     * 是否回执
     */
    private int is_receipted_flag;
    /**
     * 消息回执时间
     */
    private String receipt_date;
    /**
     * 消息回执选项
     */
    private String receipt_opt;
    /**
     * 消息回执选项json
     */
    private String receipt_opt_info;

    /**
     * Returned as the raw int; unlike ReceiptOptBean, no boolean helper is defined here.
     */
    public int getIs_receipted_flag() {
        return is_receipted_flag;
    }

    public String getReceipt_date() {
        return receipt_date;
    }

    public String getReceipt_opt() {
        return receipt_opt;
    }

    public String getReceipt_opt_info() {
        // Returned as the raw JSON string; this class does not parse it.
        return receipt_opt_info;
    }

    public void setIs_receipted_flag(int is_receipted_flag) {
        this.is_receipted_flag = is_receipted_flag;
    }

    public void setReceipt_date(String receipt_date) {
        this.receipt_date = receipt_date;
    }

    public void setReceipt_opt(String receipt_opt) {
        this.receipt_opt = receipt_opt;
    }

    public void setReceipt_opt_info(String receipt_opt_info) {
        this.receipt_opt_info = receipt_opt_info;
    }
}
