/*
 * Wraps a list of named tabs; hasTabs is true only when the list is set and holds at least one
 * entry, so a null list and an empty list both mean no tabs.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.util.List;

public class CardTabsBean implements Serializable {
    private List<TabBean> data;

    public static class TabBean {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public List<TabBean> getData() {
        return data;
    }

    public void setData(List<TabBean> data) {
        this.data = data;
    }

    public boolean hasTabs() {
        return data != null && data.size() > 0;
    }

}
