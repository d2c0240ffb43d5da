package com.prirarix.whistle.common.entity;

/**
 * An account stored on this device, as read back to prefill the login screen.
 */
public class AccountInfo {

    /**
     * Unset fields stay null, and autoLogin stays false, when a stored record lacks them.
     */
    public String username;
    public String password;
    public boolean autoLogin;
    public UserBean myInfo;
}
