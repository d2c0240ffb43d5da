package com.prirarix.whistle.common.entity;

/**
 * One record of the user's points history. type says where the points came from (4: an app,
 * 5: a reason with a remark, 2: a gift, named by name); time is in seconds.
 */
public class TaskListBean {

    /**
     * type decides which field holds the source: app_name, reason with remark, or name.
     */
    private int type;
    private String app_name;
    private String reason;
    private String remark;
    private String name;
    /**
     * Seconds, unlike the milliseconds in TextCardItemBean, so multiply by 1000 before making a
     * Date.
     */
    private long time;
    private String points;

    public int getType() {
        return type;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getReason() {
        return reason;
    }

    public String getRemark() {
        return remark;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public String getPoints() {
        return points;
    }
}
