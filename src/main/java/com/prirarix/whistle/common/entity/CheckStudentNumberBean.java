/*
 * Wraps the user record returned by a student number check; it stays null until set.
 */
package com.prirarix.whistle.common.entity;

public class CheckStudentNumberBean {
    private UserBean user_info;

    public UserBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserBean user_info) {
        this.user_info = user_info;
    }
}
