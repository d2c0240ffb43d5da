/*
 * Holds a list of SchoolItemInfo entries, each with a name, domain, number and two pinyin strings.
 * Entries compare by pinyin, so sorting the list orders schools by that spelling.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.util.List;

public class GetSchoolListResultBean implements Serializable {

    public static class SchoolItemInfo implements Serializable, Comparable<SchoolItemInfo> {
        private String domain;
        private String name;
        private String pinyin;
        private String school_num;
        private String search_pinyin;


        public SchoolItemInfo() {
        }

        public String getDomain() {
            return this.domain;
        }

        public String getName() {
            return this.name;
        }

        public String getPinyin() {
            return this.pinyin;
        }

        /**
         * Returns "0" when no number is set, so the result is never null.
         */
        public String getSchool_num() {
            return this.school_num == null ? "0" : this.school_num;
        }

        /**
         * Returns an empty string instead of null, so the result can be passed to String methods
         * such as contains without a null check.
         */
        public String getSearch_pinyin() {
            return this.search_pinyin == null ? "" : this.search_pinyin;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public void setSchool_num(String school_num) {
            this.school_num = school_num;
        }

        public void setSearch_pinyin(String search_pinyin) {
            this.search_pinyin = search_pinyin;
        }

        @Override // java.lang.Comparable
        public int compareTo(SchoolItemInfo schoolItemInfo) {
            return this.pinyin.compareTo(schoolItemInfo.pinyin);
        }
    }

    /**
     * Stays null until setItems is called.
     */
    private List<SchoolItemInfo> items;


    public GetSchoolListResultBean() {
    }


    public List<SchoolItemInfo> getItems() {
        return this.items;
    }


    public void setItems(List<SchoolItemInfo> list) {
        this.items = list;
    }
}
