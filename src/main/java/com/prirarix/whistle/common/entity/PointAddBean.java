package com.prirarix.whistle.common.entity;

import java.io.Serializable;

/**
 * - 字段 类型 说明
 * - add_score int 增加的积分
 * - sum int 今日共增加的积分
 * - id String 会话id
 * - skey String key
 */
public class PointAddBean implements Serializable{

    /**
     * Score added by this action; sum is the total added today.
     */
    private int add_score;
    private int sum;
    private String id;
    private String skey;

    public int getAdd_score() {
        return add_score;
    }

    public String getId() {
        return id;
    }

    public String getSkey() {
        return skey;
    }

    public int getSum() {
        return sum;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }
}
