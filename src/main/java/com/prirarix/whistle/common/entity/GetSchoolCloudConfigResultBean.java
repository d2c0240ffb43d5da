/*
 * Wraps a list of CloudConfig items, which stays null until setItems is called; the no-argument
 * constructor leaves it unset.
 */
package com.prirarix.whistle.common.entity;

import java.util.List;

/**
 * 配置项结构
 *
 * */
public class GetSchoolCloudConfigResultBean {
    private List<CloudConfig> items;


    public GetSchoolCloudConfigResultBean() {
    }


    public List<CloudConfig> getItems() {
        return this.items;
    }


    public void setItems(List<CloudConfig> list) {
        this.items = list;
    }
}
