/*
 * Carries two app listings, collection and recommend, each a GetAllSchoolAppResultBean, plus two
 * new-app counters. The two listing getters create and keep an empty listing on first read, so
 * callers can chain into them without null checks.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;

public class GetAllFavoriteResultBean implements Serializable {
    private GetAllSchoolAppResultBean collection;
    private int last_new_app_count;
    private int new_app_count;
    private GetAllSchoolAppResultBean recommend;

    public GetAllFavoriteResultBean() {
    }



    /**
     * Never returns null. A null field, including one left by setCollection(null), is replaced by
     * a new empty listing that is stored, so later calls return that same object. getRecommend
     * works the same way.
     */
    public GetAllSchoolAppResultBean getCollection() {
        if (this.collection == null) {
            this.collection = new GetAllSchoolAppResultBean();
        }
        return this.collection;
    }

    public int getLast_new_app_count() {
        return this.last_new_app_count;
    }

    public int getNew_app_count() {
        return this.new_app_count;
    }

    public GetAllSchoolAppResultBean getRecommend() {
        if (this.recommend == null) {
            this.recommend = new GetAllSchoolAppResultBean();
        }
        return this.recommend;
    }

    public void setCollection(GetAllSchoolAppResultBean getAllSchoolAppResultBean) {
        this.collection = getAllSchoolAppResultBean;
    }

    public void setLast_new_app_count(int last_new_app_count) {
        this.last_new_app_count = last_new_app_count;
    }

    public void setNew_app_count(int new_app_count) {
        this.new_app_count = new_app_count;
    }

    public void setRecommend(GetAllSchoolAppResultBean getAllSchoolAppResultBean) {
        this.recommend = getAllSchoolAppResultBean;
    }
}
