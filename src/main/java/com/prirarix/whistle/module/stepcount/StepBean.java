/*
 * Serializable step-count sample that pairs a timestamp with a step total. Equality and hash code
 * depend only on the time, so two samples at the same millisecond compare equal whatever their
 * step counts.
 */
package com.prirarix.whistle.module.stepcount;

import java.io.Serializable;
import java.util.Date;

public class StepBean implements Serializable {

    private Date time;
    private int steps;

    public StepBean() {
    }

    public StepBean(long time, int steps) {
        this.time = new Date(time);
        this.steps = steps;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = new Date(time);
    }

    public void setTime(Date time) {
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StepBean stepBean = (StepBean) o;

        // Times are compared by epoch millis. Two null times count as equal, and a single null
        // makes the samples unequal.
        if (time != null ? (stepBean.time == null || time.getTime() != stepBean.time.getTime()) : stepBean.time != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses Date.hashCode, which matches equals because both rest on the same millisecond
        // value.
        return time != null ? time.hashCode() : 0;
    }

}
