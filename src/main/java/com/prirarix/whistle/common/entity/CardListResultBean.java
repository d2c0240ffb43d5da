/*
 * Holds one page of app entries with a total count; the list starts as an empty ArrayList, so
 * getList_data is non-null unless setList_data is given null.
 */
package com.prirarix.whistle.common.entity;

import java.util.ArrayList;
import java.util.List;

public class CardListResultBean {
    private List<AppBean> list_data = new ArrayList<AppBean>();
    private int total;

    public List<AppBean> getList_data() {
        return list_data;
    }

    public int getTotal() {
        return total;
    }

    public void setList_data(List<AppBean> list_data) {
        this.list_data = list_data;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
