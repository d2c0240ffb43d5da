/*
 * Carries a list of PresentBean entries with a total and two lists of name/value ConfigItem pairs,
 * points_range and present_type. Every list field stays null until it is set.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.util.List;

public class GetPresentListBean implements Serializable {
    private List<PresentBean> list;
    /**
     * Entries are kept as raw strings. Nothing here parses config_value, so its format is whatever
     * the stored data holds.
     */
    private List<ConfigItem> points_range;
    private List<ConfigItem> present_type;
    private int total;

    /**
     * A plain pair of name and value strings. Both stay null until set, and neither getter
     * supplies a default.
     */
    public static class ConfigItem {
        private String config_name;
        private String config_value;

        public String getConfig_name() {
            return this.config_name;
        }

        public String getConfig_value() {
            return this.config_value;
        }

        public void setConfig_name(String config_name) {
            this.config_name = config_name;
        }

        public void setConfig_value(String config_value) {
            this.config_value = config_value;
        }
    }

    public List<PresentBean> getList() {
        return this.list;
    }

    public List<ConfigItem> getPoints_range() {
        return this.points_range;
    }

    public List<ConfigItem> getPresent_type() {
        return this.present_type;
    }

    public int getTotal() {
        return this.total;
    }

    public void setList(List<PresentBean> list) {
        this.list = list;
    }

    public void setPoints_range(List<ConfigItem> points_range) {
        this.points_range = points_range;
    }

    public void setPresent_type(List<ConfigItem> present_type) {
        this.present_type = present_type;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
