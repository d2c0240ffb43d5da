/*
 * Holds a single int first-login flag as received; the meaning of its values is left to callers.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;

public class CheckUserFirstLoginResult implements Serializable {
    private int USER_FIRST_LOGIN;

    public int getUSER_FIRST_LOGIN() {
        return USER_FIRST_LOGIN;
    }

    public void setUSER_FIRST_LOGIN(int USER_FIRST_LOGIN) {
        this.USER_FIRST_LOGIN = USER_FIRST_LOGIN;
    }
}
