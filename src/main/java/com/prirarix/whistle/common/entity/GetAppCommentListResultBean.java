/*
 * Holds a list of AppCommentBean entries together with a total, a StatisticsInfo summary and an
 * iscomment flag.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.util.List;

public class GetAppCommentListResultBean implements Serializable {
    private int iscomment;
    /**
     * This list and statistics both stay null until their setters run. No empty value is
     * pre-created here as in GetAllSchoolAppResultBean, so callers must check before use.
     */
    private List<AppCommentBean> list_data;
    private StatisticsInfo statistics;
    private int total;

    public int getIscomment() {
        return this.iscomment;
    }

    public List<AppCommentBean> getList_data() {
        return this.list_data;
    }

    public StatisticsInfo getStatistics() {
        return this.statistics;
    }

    public int getTotal() {
        return this.total;
    }

    public void setIscomment(int iscomment) {
        this.iscomment = iscomment;
    }

    public void setList_data(List<AppCommentBean> list) {
        this.list_data = list;
    }

    public void setStatistics(StatisticsInfo statisticsInfo) {
        this.statistics = statisticsInfo;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
