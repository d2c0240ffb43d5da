/*
 * Raises the soft keyboard on ChangePasswordActivity's old-password field; the run method touches
 * nothing else.
 */
package app.getpassword;

import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.setting.view.ChangePasswordActivity;

public class DismissLoadingTask implements Runnable {

    public final ChangePasswordActivity activity;

    public DismissLoadingTask(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WhistleUtils.showSoftInput(activity, activity.oldPwdInput);
    }
}
