/*
 * Lists per-school entries, each a serializable SchoolBean pairing a version string with a list of
 * function name strings.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.util.List;

public class VersionBean implements Serializable {

    private List<SchoolBean> school;

    public List<SchoolBean> getSchool() {
        return school;
    }

    public void setSchool(List<SchoolBean> school) {
        this.school = school;
    }

    /**
     * A static nested class, so it can be created without a VersionBean instance, unlike the inner
     * classes of some other beans.
     */
    public static class SchoolBean implements Serializable {

        private String version;
        private List<String> func;

        public List<String> getFunc() {
            return func;
        }

        public String getVersion() {
            return version;
        }

        public void setFunc(List<String> func) {
            this.func = func;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
