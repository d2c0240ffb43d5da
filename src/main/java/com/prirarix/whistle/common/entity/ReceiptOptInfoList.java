/*
 * Summarizes receipts for a message: a stored total, a deleted flag and a count for each option.
 * getAllReceiptCount derives its own total from the option list.
 */
package com.prirarix.whistle.common.entity;

import app.storage.MiscUtilsKt;

import java.io.Serializable;
import java.util.List;

/**
 * 收信回执详情统计信息
 */
public class ReceiptOptInfoList implements Serializable {

    /**
     * 所有回执总汇
     */
    private int all_count;
    /**
     * 是否已删除
     */
    private int delete_flag;
    /**
     * 选项回执信息列表
     */
    private List<ReceiptOptInfoBean> optList;

    /**
     * Defaults to 1 when nothing else assigns it.
     */
    private int isSendFlag = 1;

    public int getIsSendFlag() {
        return isSendFlag;
    }

    public void setIsSendFlag(int isSendFlag) {
        this.isSendFlag = isSendFlag;
    }
    public List<ReceiptOptInfoBean> getOptList() {
        return optList;
    }

    /**
     * 选项回执信息Bean
     */
    public static class ReceiptOptInfoBean implements Serializable {
        /**
         * 回执选项个数
         */
        private int count;
        /**
         * 回执选项内容
         */
        private String opt;

        public int getCount() {
            return count;
        }

        public String getOpt() {
            return opt;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setOpt(String opt) {
            this.opt = opt;
        }
    }

    public int getAll_count() {
        return all_count;
    }

    public int getDelete_flag() {
        return delete_flag;
    }

    public void setAll_count(int all_count) {
        this.all_count = all_count;
    }

    public void setDelete_flag(int delete_flag) {
        this.delete_flag = delete_flag;
    }

    public void setOptList(List<ReceiptOptInfoBean> optList) {
        this.optList = optList;
    }

    /**
     * 判断该回执是否已删除 1 已删除
     */
    public boolean isDeleted() {
        // Only 1 means deleted; any other value, including the default 0, means not deleted.
        return delete_flag == 1;
    }

    /**
     * 获取总的回执人数,各个选项人数之和
     */
    public int getAllReceiptCount(){
        // Sums the per-option counts and does not consult all_count; options with counts 3 and 5
        // give 8. A list that MiscUtilsKt.isListEmpty reports as empty gives 0.
        if(MiscUtilsKt.isListEmpty(optList)){
            return 0;
        }
        int count = 0;
        for (ReceiptOptInfoBean item : optList) {
            count += item.getCount();
        }
        return count;
    }
}
