/*
 * Holds one page of AppBean entries together with a total and a new-app count.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetAllSchoolAppResultBean implements Serializable {
    /**
     * Fixed at 1, so serialized instances stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 1;
    /**
     * Starts as an empty list, so getList_data is non-null until setList_data stores null.
     */
    private List<AppBean> list_data = new ArrayList<>();
    private int new_app_count;
    private int total;

    public List<AppBean> getList_data() {
        return this.list_data;
    }

    public int getNew_app_count() {
        return this.new_app_count;
    }

    public int getTotal() {
        return this.total;
    }

    public void setList_data(List<AppBean> list) {
        this.list_data = list;
    }

    public void setNew_app_count(int new_app_count) {
        this.new_app_count = new_app_count;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
