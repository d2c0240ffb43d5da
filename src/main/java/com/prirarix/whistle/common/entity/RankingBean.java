/*
 * Holds one row of the points ranking: name, head image, sex, org_name and points. All of them are
 * kept as strings with getters only, so points come back as text, not numbers.
 */
package com.prirarix.whistle.common.entity;

/**
 * One entry of the points ranking list.
 */
public class RankingBean {

    private String name;
    private String head;
    private String sex;
    private String org_name;
    private String points;

    public String getName() {
        return name;
    }

    public String getHead() {
        return head;
    }

    public String getSex() {
        return sex;
    }

    public String getOrg_name() {
        return org_name;
    }

    public String getPoints() {
        return points;
    }
}
