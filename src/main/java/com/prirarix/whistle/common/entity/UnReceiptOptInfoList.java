/*
 * Holds a list of users for a receipt view together with two counts and two integer flags. Before
 * any setter runs, the counts are 0, isSendFlag is 1 and delete_flag is 0.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.util.List;

public class UnReceiptOptInfoList implements Serializable {

    private List<UserBean> opt_user_list;
    private int count = 0 ;
    private int all_count = 0 ;
    private int isSendFlag = 1;//tab中是已回执，表示都发过
    private int delete_flag = 0;

    public int getAll_count() {
        return all_count;
    }

    public int getCount() {
        return count;
    }

    public int getDelete_flag() {
        return delete_flag;
    }

    public int getIsSendFlag() {
        return isSendFlag;
    }

    public List<UserBean> getOpt_user_list() {
        return opt_user_list;
    }

    /**
     * Only a delete_flag of exactly 1 counts as deleted; 0 and any other value, such as 2, give
     * false.
     */
    public boolean isDeleted() {
        return delete_flag == 1;
    }

    public void setAll_count(int all_count) {
        this.all_count = all_count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDelete_flag(int delete_flag) {
        this.delete_flag = delete_flag;
    }

    public void setIsSendFlag(int isSendFlag) {
        this.isSendFlag = isSendFlag;
    }

    public void setOpt_user_list(List<UserBean> opt_user_list) {
        this.opt_user_list = opt_user_list;
    }
}
