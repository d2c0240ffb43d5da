/*
 * Serializable holder for an app rating: the total of all scores, how many times it was scored,
 * and their average, kept as a float unlike AppInfo.Score.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;

public class AppScoreBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private int total;             //总分数
    private int times;             //打分次数
    private float average;         //平均分数
    public float getAverage() {
        return average;
    }
    public int getTimes() {
        return times;
    }
    public int getTotal() {
        return total;
    }
    public void setAverage(float average) {
        this.average = average;
    }
    public void setTimes(int times) {
        this.times = times;
    }
    public void setTotal(int total) {
        this.total = total;
    }
    

}
