/*
 * Plain holder for one task: its name, an over flag, a score and a task type, all integers except
 * the name. It has no logic beyond getters and setters and no Serializable marker.
 */
package com.prirarix.whistle.common.entity;

public class TaskBean {

    /**
     * name : test task
     * over_flag : 0
     * score : 2
     * task_type : 2
     */

    private String name;
    private int over_flag;
    private int score;
    private int task_type;

    public String getName() {
        return name;
    }

    public int getOver_flag() {
        return over_flag;
    }

    public int getScore() {
        return score;
    }

    public int getTask_type() {
        return task_type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOver_flag(int over_flag) {
        this.over_flag = over_flag;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTask_type(int task_type) {
        this.task_type = task_type;
    }
}
