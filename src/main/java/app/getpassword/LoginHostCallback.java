package app.getpassword;

import app.appcenter.listener.LoginController;

import base.app.main.page.login.prompt.LoginDialogHolder;

/**
 * Login callback of a login started from a prompt page: when the login ends, the controller closes
 * the prompt's page through host.
 */
public class LoginHostCallback implements LoginController.LoginCallback {
    /**
     * Holds no other state; host is its only link back to the prompt.
     */
    public final LoginDialogHolder host;

    public LoginHostCallback(LoginDialogHolder host) {
        this.host = host;
    }
}
