/*
 * Groups class members into parent, student and teach lists of UserBean.
 */
package com.prirarix.whistle.common.entity;

import java.util.ArrayList;

public class ClassMemberListBean {
    private ArrayList<UserBean> parent;
    private ArrayList<UserBean> student;
    private ArrayList<UserBean> teach;

    public ArrayList<UserBean> getParent() {
        // A null list yields a fresh empty ArrayList that is not stored, so items added to it are
        // lost and the field stays null; setParent is needed to keep changes. The same holds for
        // getStudent and getTeach.
        if (parent == null) {
            return new ArrayList<UserBean>();
        }
        return parent;
    }

    public ArrayList<UserBean> getStudent() {
        if (student == null) {
            return new ArrayList<UserBean>();
        }
        return student;
    }

    public ArrayList<UserBean> getTeach() {
        if (teach == null) {
            return new ArrayList<UserBean>();
        }
        return teach;
    }

    public void setParent(ArrayList<UserBean> parent) {
        this.parent = parent;
    }

    public void setStudent(ArrayList<UserBean> student) {
        this.student = student;
    }

    public void setTeach(ArrayList<UserBean> teach) {
        this.teach = teach;
    }

}
