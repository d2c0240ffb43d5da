/*
 * Runnable that calls showPwdDialog on the held login activity when run, so the dialog can be
 * posted or delayed as a task.
 */
package app.login.listener;

import com.prirarix.whistle.module.login.view.LoginBaseActivity;

public class LoginRetryRunnable implements Runnable {

    public final LoginBaseActivity activity;

    public LoginRetryRunnable(LoginBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showPwdDialog();
    }
}
